package com.dortaro.moca;

/**
 * Result of an asynchronous MOCA call, delivered on the main thread.
 */
public interface MOCACallback<T> {

    void success(T result);

    void failure(MOCAException error);
}
