/*
 * Holds an HMAC key as a protobuf message, with version as field 1, params as nested field 2 and
 * key bytes as field 3; writeTo and mergeField must keep these numbers in step.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** An HMAC-SHA256 key: version, parameters and the key bytes. */
public final class HmacKey extends GeneratedMessageLite implements Message {
    public static final HmacKey DEFAULT_INSTANCE = new HmacKey();

    int version_;
    HmacParams params_;
    byte[] keyValue_ = new byte[0];

    public HmacParams getParams() {
        // Absent params read as HmacParams.DEFAULT_INSTANCE, whose tag size 0 HmacKeyManager
        // rejects.
        return params_ == null ? HmacParams.DEFAULT_INSTANCE : params_;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new HmacKey();
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeUInt32(1, version_);
        writeMessage(out, 2, params_);
        out.writeByteArray(3, keyValue_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            // A field seen twice keeps its last value; unknown numbers return false so parseFrom
            // skips them.
            case 1: version_ = in.readUInt32(); return true;
            case 2: params_ = readMessage(HmacParams.DEFAULT_INSTANCE, in); return true;
            case 3: keyValue_ = in.readByteArray(); return true;
            default: return false;
        }
    }
}
