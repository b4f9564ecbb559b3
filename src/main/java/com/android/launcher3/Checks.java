package com.android.launcher3;

import kotlin.jvm.internal.Intrinsics;

/** Null and equality checks, handed on to Kotlin's own, and two launcher-wide flags. */
public final class Checks {

    /** The smartspace shows: its own setting or the minus-one screen is on. */
    public static boolean smartspaceEnabled;
    /** The drawer icon shows in the dock. */
    public static boolean appDrawerIconVisible;

    private Checks() {
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameterIsNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Checks that a settings screen's preference was found. */
    public static void checkPreference(Object preference, String name) {
        Intrinsics.checkNotNullExpressionValue(preference, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
