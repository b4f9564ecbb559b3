/*
 * Starts one named HandlerThread on the first getLooper call and hands its looper to every later
 * caller.
 */
package com.android.launcher3;

import android.os.HandlerThread;
import android.os.Looper;

/** The launcher's one background thread for loading. */
public final class WorkerThread {
    private static HandlerThread thread;

    private WorkerThread() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("launcher-loader");
            // Started first, because a HandlerThread that has not been started returns a null
            // looper.
            thread.start();
        }
        return thread.getLooper();
    }
}
