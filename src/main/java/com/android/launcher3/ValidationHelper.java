/*
 * Static checks that return nothing on success and throw GeneralSecurityException, naming the bad
 * value, when a key size or version is out of range.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

/** The checks the key managers make of key sizes and versions. */
public class ValidationHelper {

    public static void validateAesKeySize(int sizeInBytes) throws GeneralSecurityException {
        // Only 16 and 32 pass, so 24 or 0 throws.
        if (sizeInBytes != 16 && sizeInBytes != 32) {
            throw new GeneralSecurityException("invalid AES key size " + sizeInBytes + ": must be 16 or 32 bytes");
        }
    }

    public static void validateVersion(int version, int maxExpected) throws GeneralSecurityException {
        // Both ends are inclusive, so a negative maxExpected rejects every version.
        if (version < 0 || version > maxExpected) {
            throw new GeneralSecurityException("key version " + version + " not in [0, " + maxExpected + "]");
        }
    }
}
