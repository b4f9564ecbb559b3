/*
 * Wraps a ModelHost.ModelCallback as a Runnable, and each run call invokes the callback's execute
 * method.
 */
package com.android.launcher3;

public final class CallbackRunnable implements Runnable {
    public final ModelHost.ModelCallback callback;

    public CallbackRunnable(final ModelHost.ModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.execute();
    }
}
