/*
 * Serialises an AES-CTR-HMAC AEAD key as a protobuf-style message. Field 1 is the version as a
 * uint32, field 2 the AesCtrKey and field 3 the HmacKey. writeTo emits the fields in number order,
 * and mergeField reads one field by its number, so both must keep the same numbering. Each subkey
 * is parsed using its type's DEFAULT_INSTANCE as the prototype.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** An AES-CTR-HMAC AEAD key: version and its two subkeys. */
public final class AesCtrHmacAeadKey extends GeneratedMessageLite implements Message {
    public static final AesCtrHmacAeadKey DEFAULT_INSTANCE = new AesCtrHmacAeadKey();

    int version_;
    AesCtrKey aesCtrKey_;
    HmacKey hmacKey_;

    /**
     * The package-private static setters let same-package code fill a key's subkeys, since the
     * fields have no public setters.
     */
    static void setAesCtrKey(AesCtrHmacAeadKey key, AesCtrKey aesCtrKey) {
        key.aesCtrKey_ = aesCtrKey;
    }

    static void setHmacKey(AesCtrHmacAeadKey key, HmacKey hmacKey) {
        key.hmacKey_ = hmacKey;
    }

    @Override
    public Builder createBuilder() {
        // The builder starts from this instance.
        return new Builder(this);
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new AesCtrHmacAeadKey();
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeUInt32(1, version_);
        writeMessage(out, 2, aesCtrKey_);
        writeMessage(out, 3, hmacKey_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: version_ = in.readUInt32(); return true;
            case 2: aesCtrKey_ = readMessage(AesCtrKey.DEFAULT_INSTANCE, in); return true;
            case 3: hmacKey_ = readMessage(HmacKey.DEFAULT_INSTANCE, in); return true;
            // An unknown field number returns false and leaves that field unread here.
            default: return false;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder {
        Builder(AesCtrHmacAeadKey defaultInstance) {
            super(defaultInstance);
        }
    }
}
