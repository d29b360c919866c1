/*
 * Wraps a call to MainActivity.getInitResponse in a Runnable, so the call can be passed wherever a
 * Runnable is accepted.
 */
package com.raltenor.ddtv;

public final class MainActivityGetInitResponseRunnable implements Runnable {
    public final MainActivity activity;

    public MainActivityGetInitResponseRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.getInitResponse();
    }
}
