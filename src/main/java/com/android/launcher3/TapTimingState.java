package com.android.launcher3;

import android.view.ViewConfiguration;

/**
 * The tap timing state.
 */
public abstract class TapTimingState {
  /**
   * The double tap timeout plus a margin of 100 ms.
   */
  public static final int DOUBLE_TAP_WINDOW =
      ViewConfiguration.getDoubleTapTimeout() + 100;
  /**
   * The number of taps counted.
   */
  public byte tapCount;
  /**
   * Time of the last tap.
   */
  public long lastTapTime;
  /**
   * True if a tap is pending.
   */
  public boolean pending;
}
