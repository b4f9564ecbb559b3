package com.android.launcher3;

/** Whether the feature that {@link EnabledChecker} asks about is enabled. */
public final class Candidate {
    private final boolean enabled;

    public Candidate(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean get() {
        return enabled;
    }
}
