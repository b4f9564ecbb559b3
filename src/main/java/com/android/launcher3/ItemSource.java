package com.android.launcher3;

/** Builds {@link EntryProvider}'s entry. */
public final class ItemSource implements Provider<Entry> {
    @Override
    public Entry get() {
        return new Entry();
    }
}
