package com.android.launcher3;

/** Thrown for a theme that has no mapping. */
public class UnknownThemeException extends RuntimeException {
}
