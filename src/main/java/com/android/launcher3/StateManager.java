package com.android.launcher3;

/** Holds the launcher's current state. */
public class StateManager {
    public LauncherState currentState = LauncherState.NORMAL;

    public void goToState(LauncherState state) {
        currentState = state;
    }
}
