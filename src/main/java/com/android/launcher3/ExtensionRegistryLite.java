package com.android.launcher3;

/** The proto extensions a parse may read; only the empty registry is used. */
public class ExtensionRegistryLite {
    private static final ExtensionRegistry EMPTY = new ExtensionRegistry();

    public static ExtensionRegistry getEmptyRegistry() {
        return EMPTY;
    }
}
