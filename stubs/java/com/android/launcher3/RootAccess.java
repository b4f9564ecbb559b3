package com.android.launcher3;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for root access, which a root shell (su, another program) grants. A request runs su
 * once off the main thread, so that a root manager would ask the user now rather than at the first
 * lock gesture; where there is no su, as here, the request just fails.
 */
public final class RootAccess {
    private RootAccess() {
    }

    public static void request(Context context) {
        new Handler(WorkerThread.getLooper()).post(() -> {
            try {
                Runtime.getRuntime().exec(new String[] {"su", "-c", "true"}).waitFor();
            } catch (java.io.IOException | InterruptedException e) {
                // No root shell.
            }
        });
    }
}
