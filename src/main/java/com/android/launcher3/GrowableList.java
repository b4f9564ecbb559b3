package com.android.launcher3;

/** Marks a list whose capacity grows as elements are added. */
public interface GrowableList {
}
