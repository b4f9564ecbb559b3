package com.android.launcher3;

/** Gives an animated value its value from the frame and progress it is asked at. */
public interface ValueCallback<A> {
    A getValueInternal(float startFrame, float endFrame, A startValue, A endValue,
            float linearProgress, float interpolatedProgress, float overallProgress);
}
