package com.android.launcher3;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/** The launcher's animation curves. */
public final class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();
    public static final Interpolator ACCELERATE = new AccelerateInterpolator();
    public static final Interpolator DECELERATE = new DecelerateInterpolator();

    private Interpolators() {
    }

    /** Runs the interpolator over the part of the progress from lowerBound to upperBound: 0 before it, 1 after. */
    public static Interpolator clamp(Interpolator interpolator, float lowerBound, float upperBound) {
        return t -> {
            if (t < lowerBound) {
                return 0f;
            }
            if (t > upperBound) {
                return 1f;
            }
            return interpolator.getInterpolation((t - lowerBound) / (upperBound - lowerBound));
        };
    }
}
