/*
 * Computes HMAC-SHA256 over data and keeps the first tagSize bytes of the 32-byte result.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC-SHA256 cut to the key's tag size. */
public final class HmacPrimitive {
    private final SecretKeySpec key;
    private final int tagSize;

    HmacPrimitive(byte[] key, int tagSize) {
        this.key = new SecretKeySpec(key, "HmacSHA256");
        this.tagSize = tagSize;
    }

    byte[] computeMac(byte[] data) throws GeneralSecurityException {
        // A new Mac each call means no Mac state is shared between calls.
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        // With tagSize 16, bytes 0 to 15 of the digest are returned.
        return Arrays.copyOf(mac.doFinal(data), tagSize);
    }
}
