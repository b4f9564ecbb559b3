package com.android.launcher3;

import projekt.launcher.R;

/** Holds the launcher's current state; the scrim covers the screen while the drawer is open. */
public class StateManager {
    private final Launcher launcher;
    public LauncherState currentState = LauncherState.NORMAL;

    public StateManager(Launcher launcher) {
        this.launcher = launcher;
    }

    public void goToState(LauncherState state) {
        currentState = state;
        ScrimView scrim = launcher.findViewById(R.id.scrim_view);
        if (scrim != null) {
            scrim.setProgress(state == LauncherState.ALL_APPS ? 0f : 1f);
        }
    }
}
