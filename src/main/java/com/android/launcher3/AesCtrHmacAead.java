/*
 * encrypt runs the AES-CTR primitive, whose output already starts with the IV, and MACs that
 * output. It then appends tagSize bytes of the MAC. decrypt splits off the last tagSize bytes and
 * recomputes the tag over the rest. It decrypts only when the two tags match. The same tag()
 * builds the MAC input on both sides, so the layouts match.
 */
package com.android.launcher3;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Encrypt-then-MAC: AES-CTR with a random IV, then an HMAC tag over the associated data, the IV
 * and ciphertext, and the associated data's length in bits.
 */
public final class AesCtrHmacAead implements AeadPrimitive {
    private final AesCtrPrimitive cipher;
    private final HmacPrimitive mac;
    private final int tagSize;

    public AesCtrHmacAead(AesCtrPrimitive cipher, HmacPrimitive mac, int tagSize) {
        this.cipher = cipher;
        this.mac = mac;
        this.tagSize = tagSize;
    }

    @Override
    public byte[] encrypt(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
        final byte[] ciphertext = cipher.encrypt(plaintext);
        final byte[] tag = tag(associatedData, ciphertext);
        // copyOf pads the array with zeros to the full length, and the copy below overwrites that
        // tail with the first tagSize bytes of the MAC, which drops any longer MAC output.
        final byte[] out = Arrays.copyOf(ciphertext, ciphertext.length + tagSize);
        System.arraycopy(tag, 0, out, ciphertext.length, tagSize);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
        // Input shorter than the tag is rejected before slicing, so copyOf never gets a negative
        // length.
        if (ciphertext.length < tagSize) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        final byte[] body = Arrays.copyOf(ciphertext, ciphertext.length - tagSize);
        final byte[] tag = Arrays.copyOfRange(ciphertext, body.length, ciphertext.length);
        // The body is decrypted only after its tag matches, so altered ciphertext or different
        // associated data never reaches the cipher.
        if (!MessageDigest.isEqual(tag, tag(associatedData, body))) {
            throw new GeneralSecurityException("invalid MAC");
        }
        return cipher.decrypt(body);
    }

    private byte[] tag(byte[] associatedData, byte[] ciphertext) throws GeneralSecurityException {
        // A null associated data is treated as empty, so null and a zero-length array give the
        // same tag.
        final byte[] data = associatedData == null ? new byte[0] : associatedData;
        // With 7 bytes of associated data and a 39-byte IV-plus-ciphertext, the buffer is 7 + 39 +
        // 8 = 54 bytes and ends with the long 56.
        return mac.computeMac(ByteBuffer.allocate(data.length + ciphertext.length + 8)
                .put(data).put(ciphertext).putLong(data.length * 8L).array());
    }
}
