package com.quanozo.netwrok.bean;

/**
 * The server's reply envelope: {"code":200,"message":"ok","data":...}. Code 200 means success.
 */
public class ResponseDataWrapper<T> {
    public int code;
    public String message;
    public T data;
}
