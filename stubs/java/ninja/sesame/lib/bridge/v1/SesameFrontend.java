package ninja.sesame.lib.bridge.v1;

import android.os.Bundle;

/**
 * Stand-in for the bridge to the Sesame search app, another program that is not here: the
 * launcher's calls run and reach no other app.
 */
public final class SesameFrontend {
    private SesameFrontend() {
    }

    /** The Sesame app would take the launcher's look and feel; there is none to take it. */
    public static void setLookFeelPreferences(Bundle preferences) {
    }

    /** The Sesame app would refresh its usage statistics; there is none to refresh. */
    public static void updateUsageStats() {
    }
}
