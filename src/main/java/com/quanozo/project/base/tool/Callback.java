package com.quanozo.project.base.tool;

/**
 * A one-value callback.
 */
public interface Callback<T> {
    void callback(T data);
}
