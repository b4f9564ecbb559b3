/*
 * Three layer modes, declared in order, so ordinals run 0 to 2.
 */
package com.android.launcher3;

public enum LayerType {
    AUTOMATIC,
    HARDWARE,
    SOFTWARE
}
