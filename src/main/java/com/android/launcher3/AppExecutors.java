package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The launcher's executors. */
public final class AppExecutors {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_THREAD = MAIN_HANDLER::post;

    private AppExecutors() {
    }

    /** Runs each task later on the main thread. */
    public static Executor getMainThreadExecutor() {
        return MAIN_THREAD;
    }
}
