/*
 * Encrypts and decrypts with AES in counter mode under one key. encrypt draws a fresh IV of ivSize
 * bytes and writes it in front of the ciphertext. decrypt reads the IV back from the same place,
 * so both sides must use the same ivSize. Each call builds its own Cipher through cipher().
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES in counter mode with a fresh random IV, written in front of the ciphertext. */
public final class AesCtrPrimitive {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;
    private final int ivSize;

    /**
     * The raw bytes are wrapped as an AES key, and their length is checked elsewhere.
     */
    AesCtrPrimitive(byte[] key, int ivSize) {
        this.key = new SecretKeySpec(key, "AES");
        this.ivSize = ivSize;
    }

    byte[] encrypt(byte[] plaintext) throws GeneralSecurityException {
        final byte[] iv = new byte[ivSize];
        RANDOM.nextBytes(iv);
        // CTR with NoPadding keeps the length, so 23 bytes of plaintext give 23 bytes of
        // ciphertext.
        final byte[] ciphertext = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plaintext);
        // With a 16-byte IV and a 23-byte message, the output is 39 bytes, and the IV takes the
        // first 16.
        final byte[] out = Arrays.copyOf(iv, ivSize + ciphertext.length);
        System.arraycopy(ciphertext, 0, out, ivSize, ciphertext.length);
        return out;
    }

    byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException {
        // Input of exactly ivSize bytes passes this check and decrypts to an empty array.
        if (ciphertext.length < ivSize) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(ciphertext, ivSize))
                .doFinal(ciphertext, ivSize, ciphertext.length - ivSize);
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        // The IV takes the first ivSize bytes of the 16-byte counter block; the rest count up.
        final Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, key, new IvParameterSpec(Arrays.copyOf(iv, 16)));
        return cipher;
    }
}
