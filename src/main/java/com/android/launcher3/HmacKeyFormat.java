/*
 * Describes a key to be made, with params as nested field 1 and key size as field 2, unlike
 * HmacKey where params is field 2. HmacKeyManager's factory validates it and creates a key from
 * it.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The format of an HMAC-SHA256 key: its parameters and the key size, in bytes. */
public final class HmacKeyFormat extends GeneratedMessageLite implements Message {
    /**
     * With no params and size 0, the default fails validation until a real format is parsed or
     * built.
     */
    public static final HmacKeyFormat DEFAULT_INSTANCE = new HmacKeyFormat(null, 0);

    HmacParams params_;
    int keySize_;

    public HmacKeyFormat(HmacParams params, int keySize) {
        params_ = params;
        keySize_ = keySize;
    }

    public HmacParams getParams() {
        return params_ == null ? HmacParams.DEFAULT_INSTANCE : params_;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new HmacKeyFormat(null, 0);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        writeMessage(out, 1, params_);
        // writeUInt32 writes the field even when it is 0, while writeMessage leaves out null
        // params.
        out.writeUInt32(2, keySize_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: params_ = readMessage(HmacParams.DEFAULT_INSTANCE, in); return true;
            case 2: keySize_ = in.readUInt32(); return true;
            default: return false;
        }
    }
}
