/*
 * Defers starting the holder's animator until run() is called, so the start can be scheduled as a
 * Runnable.
 */
package com.android.launcher3;

public class AnimationStarter implements Runnable {

    public final AnimationHolder holder;

    public AnimationStarter(final AnimationHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.animator.start();
    }
}
