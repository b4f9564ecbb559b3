package com.android.launcher3;

import java.security.GeneralSecurityException;

/** Builds one kind of primitive from a key of a {@link KeyManagerBase}. */
public abstract class LegacyFactory {
    final Class<?> primitiveClass;

    protected LegacyFactory(Class<?> primitiveClass) {
        this.primitiveClass = primitiveClass;
    }

    public abstract Object createPrimitive(Object key) throws GeneralSecurityException;
}
