package com.android.launcher3;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated value over a list of keyframes: its value at the current progress, and listeners
 * told by {@link #update()} that the value changed.
 */
public abstract class Keyframe<K, A> {
    protected final List<? extends KeyframeData<K>> keyframes;
    private final List<Runnable> updateListeners = new ArrayList<>();
    protected ValueCallback<A> valueCallback;
    protected float progress;

    protected Keyframe(List<? extends KeyframeData<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void setValueCallback(ValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    public void addUpdateListener(Runnable listener) {
        updateListeners.add(listener);
    }

    /** Tells the listeners that the value changed. */
    public void update() {
        for (Runnable listener : updateListeners) {
            listener.run();
        }
    }

    public abstract float getEndProgress();

    public abstract void setProgress(float progress);

    public abstract A getValue(KeyframeData<K> data, float progress);

    public abstract A getValue();
}
