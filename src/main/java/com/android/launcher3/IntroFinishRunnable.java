package com.android.launcher3;

import android.app.Activity;

/** Ends the intro once its welcome screen has shown. */
public final class IntroFinishRunnable implements Runnable {
    private final Activity activity;

    public IntroFinishRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
