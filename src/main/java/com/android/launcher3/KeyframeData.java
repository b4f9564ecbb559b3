package com.android.launcher3;

/** One keyframe of a {@link Keyframe} animation. */
public class KeyframeData<K> {
}
