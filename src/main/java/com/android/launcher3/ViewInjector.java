package com.android.launcher3;

import android.content.Context;
import android.view.View;

/**
 * The injection hook that views call from their constructors. No view here has dependencies to
 * be injected, so it hands them nothing.
 */
public final class ViewInjector {
    private ViewInjector() {
    }

    public static void inject(View view, Context context) {
    }
}
