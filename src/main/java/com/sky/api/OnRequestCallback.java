package com.sky.api;

import com.sky.ErrorMes;

/**
 * The answer of a request: {@link #onSuccess} with the server's envelope, {@link #onFail} with the error.
 */
public interface OnRequestCallback<T> {
    void onSuccess(T data);

    /**
     * error holds the server's or the connection's code and message.
     */
    void onFail(ErrorMes error);
}
