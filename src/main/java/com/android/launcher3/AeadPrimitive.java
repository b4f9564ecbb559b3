package com.android.launcher3;

/** The AEAD that {@link AesCtrHmacAeadKeyManager} hands out: an {@link Aead}. */
public interface AeadPrimitive extends Aead {
}
