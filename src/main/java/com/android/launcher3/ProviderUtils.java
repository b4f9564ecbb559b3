package com.android.launcher3;

import android.content.Context;
import android.os.Handler;

/** Root access for the root lock-screen mode. */
public final class ProviderUtils {
    private ProviderUtils() {
    }

    /**
     * Asks for root once, off the main thread, so the root manager's prompt comes now rather than
     * at the first lock gesture. Without su the request just fails.
     */
    public static void handleRoot(Context context) {
        new Handler(WorkerThread.getLooper()).post(() -> {
            try {
                Runtime.getRuntime().exec(new String[] {"su", "-c", "true"}).waitFor();
            } catch (java.io.IOException | InterruptedException e) {
                // No root on this device.
            }
        });
    }
}
