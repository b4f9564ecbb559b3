package com.android.launcher3;

/** One entry of a payload's file list, also what {@link EntryProvider} provides. */
public final class Entry {
}
