/*
 * Checks HMAC key and format sizes and turns keys into HmacPrimitive objects; its key factory
 * validates a format, fills a new key with that many secure random bytes and parses serialized
 * formats. validate holds the rule both paths share.
 */
package com.android.launcher3;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

/** Makes HMAC-SHA256 keys and their {@link HmacPrimitive}. */
public final class HmacKeyManager {
    private static final SecureRandom RANDOM = new SecureRandom();

    public <P> P getPrimitive(HmacKey key, Class<P> primitiveClass) throws GeneralSecurityException {
        ValidationHelper.validateVersion(key.version_, 0);
        validate(key.keyValue_.length, key.getParams().tagSize_);
        // Class.cast throws ClassCastException unless P is a supertype of HmacPrimitive.
        return primitiveClass.cast(new HmacPrimitive(key.keyValue_, key.getParams().tagSize_));
    }

    public KeyFactory<HmacKeyFormat, HmacKey> keyFactory() {
        return new KeyFactory<HmacKeyFormat, HmacKey>(HmacKeyFormat.class) {
            @Override
            public void validateKeyFormat(Message format) throws GeneralSecurityException {
                // createKey does not check sizes itself, so this must run on a format before a key
                // is made from it.
                validate(((HmacKeyFormat) format).keySize_, ((HmacKeyFormat) format).getParams().tagSize_);
            }

            @Override
            public HmacKey createKey(Message format) {
                final HmacKey key = new HmacKey();
                // The key shares the format's params object rather than a copy, and its version
                // stays 0.
                key.params_ = ((HmacKeyFormat) format).getParams();
                key.keyValue_ = new byte[((HmacKeyFormat) format).keySize_];
                RANDOM.nextBytes(key.keyValue_);
                return key;
            }

            @Override
            public Message parseKeyFormat(ByteString serializedFormat) {
                return ProtoRuntime.parseFrom(HmacKeyFormat.DEFAULT_INSTANCE, serializedFormat,
                        ExtensionRegistry.getEmptyRegistry());
            }
        };
    }

    private static void validate(int keySize, int tagSize) throws GeneralSecurityException {
        // readUInt32 gives values above Integer.MAX_VALUE as negative ints, so this also rejects
        // them. Example: size 32 with tag 16 passes; tag 8 or 33 throws.
        if (keySize < 16) {
            throw new GeneralSecurityException("HMAC key too short: " + keySize + " bytes");
        }
        if (tagSize < 10 || tagSize > 32) {
            throw new GeneralSecurityException("invalid HMAC tag size " + tagSize + ": must be 10 to 32 bytes");
        }
    }
}
