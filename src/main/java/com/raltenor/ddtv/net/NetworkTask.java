/*
 * Subclasses supply only doNetworkAction; the params given to execute are never read, and
 * setListener returns this so it can be chained before execute.
 */
package com.raltenor.ddtv.net;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Runs doNetworkAction on AsyncTask's background thread and hands its result, or the exception
 * it threw, to the listener on the main thread.
 */
public abstract class NetworkTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface Listener<Result> {
        void onSuccess(Result result);

        void onFailure(Exception e);
    }

    private Listener<Result> listener;
    private Exception failure;

    public abstract Result doNetworkAction() throws IOException;

    public NetworkTask<Params, Progress, Result> setListener(Listener<Result> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return doNetworkAction();
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        // With no listener the result or failure is dropped; a null result without a failure still
        // reaches onSuccess.
        if (listener == null)
            return;
        if (failure != null)
            listener.onFailure(failure);
        else
            listener.onSuccess(result);
    }
}
