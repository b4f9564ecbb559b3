package com.android.launcher3;

/** The registry of {@link KeyManagerBase}'s parses: the same as {@link ExtensionRegistryLite}. */
public final class ExtensionRegistry extends ExtensionRegistryLite {
}
