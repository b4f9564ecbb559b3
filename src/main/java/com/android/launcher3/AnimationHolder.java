package com.android.launcher3;

import android.animation.Animator;

/** Holds an animator that is set after the holder is made. */
public class AnimationHolder {
    public Animator animator;
}
