/*
 * Pairs the AES-CTR and HMAC subkey formats as message fields 1 and 2. writeTo and mergeField use
 * the same numbers. The example serialises one of these with toByteString into a key template.
 * Either part may be null, and its getter then returns that type's DEFAULT_INSTANCE, so callers
 * never see null from the getters.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The format of an AES-CTR-HMAC AEAD key: the formats of its two subkeys. */
public final class AesCtrHmacAeadKeyFormat extends GeneratedMessageLite implements Message {
    /**
     * Built with both parts null, so both getters on it return the subkey defaults.
     */
    public static final AesCtrHmacAeadKeyFormat DEFAULT_INSTANCE = new AesCtrHmacAeadKeyFormat(null, null);

    AesCtrKeyFormat aesCtrKeyFormat_;
    HmacKeyFormat hmacKeyFormat_;

    public AesCtrHmacAeadKeyFormat(AesCtrKeyFormat aesCtrKeyFormat, HmacKeyFormat hmacKeyFormat) {
        aesCtrKeyFormat_ = aesCtrKeyFormat;
        hmacKeyFormat_ = hmacKeyFormat;
    }

    public AesCtrKeyFormat getAesCtrKey() {
        return aesCtrKeyFormat_ == null ? AesCtrKeyFormat.DEFAULT_INSTANCE : aesCtrKeyFormat_;
    }

    public HmacKeyFormat getHmacKey() {
        return hmacKeyFormat_ == null ? HmacKeyFormat.DEFAULT_INSTANCE : hmacKeyFormat_;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        // A parse starts from a null pair, so a field missing from the bytes reads back through
        // its getter as the default format.
        return new AesCtrHmacAeadKeyFormat(null, null);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, aesCtrKeyFormat_);
        writeMessage(out, 2, hmacKeyFormat_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: aesCtrKeyFormat_ = readMessage(AesCtrKeyFormat.DEFAULT_INSTANCE, in); return true;
            case 2: hmacKeyFormat_ = readMessage(HmacKeyFormat.DEFAULT_INSTANCE, in); return true;
            default: return false;
        }
    }
}
