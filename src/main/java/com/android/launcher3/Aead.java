/*
 * Turns plaintext into ciphertext bound to associated data and back, and throws
 * GeneralSecurityException on failure.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;

/** Authenticated encryption with associated data. */
public interface Aead {
    byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException;

    byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException;
}
