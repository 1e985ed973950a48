package com.ralrarix.eurofresh.async;

import retrofit.RetrofitError;

/**
 * Outcome of a web api call: the response, or the error it failed with.
 */
public class Result<T> {

    private T result;
    private RetrofitError error;

    public Result(T result) {
        this.result = result;
    }

    public Result(RetrofitError error) {
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public RetrofitError getError() {
        return error;
    }
}
