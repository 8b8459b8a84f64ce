package com.quanozo.netwrok.http;

/**
 * Result of a request, delivered on the main thread by EllaHttpService.handleRequest.
 */
public interface HttpServiceCallBack<T> {
    /** The envelope's data on success (code 200); may be null. */
    void onHttpServiceFinished(T data);

    /** The envelope's code and message, or -1 and the exception's message on a transport failure. */
    void onHttpServiceError(int errorCode, String message);
}
