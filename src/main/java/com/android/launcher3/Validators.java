package com.android.launcher3;

/** The same checks as {@link ValidationHelper}, under the name the envelope manager uses. */
public final class Validators extends ValidationHelper {
}
