package com.ralrarix.eurofresh.async;

import android.os.AsyncTask;

import retrofit.RetrofitError;

/**
 * Runs a web api call in doInBackground and hands its Result to onSuccess or onFailure.
 */
public abstract class BaseRestAsyncTask<Params, T> extends AsyncTask<Params, Void, Result<T>> {

    @Override
    protected void onPostExecute(Result<T> result) {
        super.onPostExecute(result);
        if (result.getError() != null) {
            onFailure(result.getError());
        } else {
            onSuccess(result.getResult());
        }
    }

    public abstract void onSuccess(T obj);

    public abstract void onFailure(RetrofitError e);
}
