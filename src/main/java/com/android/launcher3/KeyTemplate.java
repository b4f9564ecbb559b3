/*
 * A protobuf-lite message with the type URL as field 1 and the format bytes as field 2. writeTo
 * and mergeField must keep the same field numbers, or serialized templates will not read back.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Names a key type by its type URL and holds the serialized key format to make keys from. */
public final class KeyTemplate extends GeneratedMessageLite implements Message {
    /**
     * Empty URL and empty bytes. KmsEnvelopeAeadKeyFormat.mergeField passes this instance to
     * readMessage when it parses its nested template.
     */
    public static final KeyTemplate DEFAULT_INSTANCE = new KeyTemplate("", ByteString.copyFrom(new byte[0]));

    String typeUrl_;
    ByteString value_;

    public KeyTemplate(String typeUrl, ByteString value) {
        typeUrl_ = typeUrl;
        value_ = value;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        // Reuses the default's empty ByteString rather than allocating another.
        return new KeyTemplate("", DEFAULT_INSTANCE.value_);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeString(1, typeUrl_);
        out.writeByteArray(2, value_.toByteArray());
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: typeUrl_ = in.readString(); return true;
            case 2: value_ = ByteString.copyFrom(in.readByteArray()); return true;
            // Any other field number returns false and changes nothing.
            default: return false;
        }
    }
}
