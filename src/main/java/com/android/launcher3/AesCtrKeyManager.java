/*
 * Turns AES-CTR keys into AesCtrPrimitive instances and makes new keys from an AesCtrKeyFormat.
 * getPrimitive validates the key, then casts the primitive to the requested class. keyFactory
 * returns a fresh anonymous factory on each call. Its format validation applies the same key-size
 * and IV checks, createKey fills the key with random bytes, and parseKeyFormat reads a serialised
 * format.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/** Makes AES-CTR keys and their {@link AesCtrPrimitive}. */
public final class AesCtrKeyManager {
    /**
     * One SecureRandom is shared by every factory this manager creates.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public <P> P getPrimitive(AesCtrKey key, Class<P> primitiveClass) throws GeneralSecurityException {
        // All three checks run before the primitive is built, so an invalid key throws
        // GeneralSecurityException instead of reaching the cipher.
        ValidationHelper.validateVersion(key.version_, 0);
        ValidationHelper.validateAesKeySize(key.keyValue_.length);
        validateIvSize(key.ivSize_);
        // If primitiveClass is not a supertype of AesCtrPrimitive, the cast throws
        // ClassCastException.
        return primitiveClass.cast(new AesCtrPrimitive(key.keyValue_, key.ivSize_));
    }

    public KeyFactory<AesCtrKeyFormat, AesCtrKey> keyFactory() {
        return new KeyFactory<AesCtrKeyFormat, AesCtrKey>(AesCtrKeyFormat.class) {
            @Override
            public void validateKeyFormat(Message format) throws GeneralSecurityException {
                ValidationHelper.validateAesKeySize(((AesCtrKeyFormat) format).keySize_);
                validateIvSize(((AesCtrKeyFormat) format).ivSize_);
            }

            @Override
            public AesCtrKey createKey(Message format) {
                // The version stays 0, the value getPrimitive checks against.
                final AesCtrKey key = new AesCtrKey();
                key.ivSize_ = ((AesCtrKeyFormat) format).ivSize_;
                // A keySize of 32 gives a 32-byte array filled with random bytes on the next line.
                key.keyValue_ = new byte[((AesCtrKeyFormat) format).keySize_];
                RANDOM.nextBytes(key.keyValue_);
                return key;
            }

            @Override
            public Message parseKeyFormat(ByteString serializedFormat) {
                // The format is parsed with an empty extension registry, starting from the default
                // instance.
                return ProtoRuntime.parseFrom(AesCtrKeyFormat.DEFAULT_INSTANCE, serializedFormat,
                        ExtensionRegistry.getEmptyRegistry());
            }
        };
    }

    private static void validateIvSize(int ivSize) throws GeneralSecurityException {
        // For example, 11 and 17 are rejected, while 12, 14 and 16 pass.
        if (ivSize < 12 || ivSize > 16) {
            throw new GeneralSecurityException("invalid IV size " + ivSize + ": must be 12 to 16 bytes");
        }
    }
}
