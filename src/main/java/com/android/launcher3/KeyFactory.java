package com.android.launcher3;

import java.security.GeneralSecurityException;

/** Makes keys of a {@link KeyManagerBase}'s type from key formats. */
public abstract class KeyFactory<F extends Message, K extends Message> {
    /** The format class names F for the callers; nothing here reads it. */
    protected KeyFactory(Class<F> formatClass) {
    }

    public abstract void validateKeyFormat(Message format) throws GeneralSecurityException;

    public abstract K createKey(Message format);

    public abstract Message parseKeyFormat(ByteString serializedFormat);
}
