/*
 * Holds one AES-CTR key as message fields 1, 2 and 3: the version, the IV size and the raw key
 * bytes. The fields are written and read under those same numbers. AesCtrKeyManager fills the
 * fields directly and checks the version, key length and IV size before it builds an
 * AesCtrPrimitive.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** An AES-CTR key: version, IV size and the key bytes. */
public final class AesCtrKey extends GeneratedMessageLite implements Message {
    public static final AesCtrKey DEFAULT_INSTANCE = new AesCtrKey();

    int version_;
    /**
     * The IV size is in bytes, and AesCtrKeyManager accepts 12 to 16.
     */
    int ivSize_;
    byte[] keyValue_ = new byte[0];

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new AesCtrKey();
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeUInt32(1, version_);
        out.writeUInt32(2, ivSize_);
        out.writeByteArray(3, keyValue_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: version_ = in.readUInt32(); return true;
            case 2: ivSize_ = in.readUInt32(); return true;
            case 3: keyValue_ = in.readByteArray(); return true;
            default: return false;
        }
    }
}
