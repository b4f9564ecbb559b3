package com.android.launcher3;

/** What a key manager's keys hold. */
public final class KeyData {
    public enum KeyMaterialType {
        SYMMETRIC,
        REMOTE
    }
}
