package com.android.launcher3;

/** Holds the callbacks that run against the launcher model. */
public final class ModelHost {
    private ModelHost() {
    }

    /** A task against the model. */
    public interface ModelCallback<T> {
        void execute();
    }
}
