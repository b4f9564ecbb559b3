package com.android.launcher3;

/** Names a value by its key. */
public final class KeyReference {
    public final String name;

    public KeyReference(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
