/*
 * A keyframe that holds one fixed value with an empty keyframe list and an end progress of 1. Each
 * read of its value goes through the value callback, which gets the stored value as both start and
 * end and the current progress in every progress slot.
 */
package com.android.launcher3;

import java.util.Collections;

public class StaticKeyframeValue<K, A> extends Keyframe<K, A> {
    public final A value;
    public StaticKeyframeValue(ValueCallback<A> valueCallback, A value) {
        super(Collections.emptyList());
        setValueCallback(valueCallback);
        this.value = value;
    }

    @Override
    public float getEndProgress() {
        return 1;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public A getValue(KeyframeData<K> data, float progress) {
        return getValue();
    }

    @Override
    public void update() {
        // With no callback there is nothing to recompute, so the base update is skipped.
        if (valueCallback != null) {
            super.update();
        }
    }

    @Override
    public A getValue() {
        // Needs a non-null valueCallback, unlike update; the data and progress passed to the
        // two-argument getValue are ignored.
        return valueCallback.getValueInternal(0, 0, value, value, progress, progress, progress);
    }
}
