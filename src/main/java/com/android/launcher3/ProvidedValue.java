package com.android.launcher3;

/** The value that {@link ProvidedSingleton} provides. */
public final class ProvidedValue {
}
