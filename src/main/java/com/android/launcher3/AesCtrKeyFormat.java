/*
 * Carries the two sizes, in bytes, that a new AES-CTR key is made from. Field 1 is the IV size and
 * field 2 the key size. AesCtrKeyManager's factory validates the sizes, copies the IV size into
 * the key and allocates that many random key bytes.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The format of an AES-CTR key: the IV size and the key size, in bytes. */
public final class AesCtrKeyFormat extends GeneratedMessageLite implements Message {
    public static final AesCtrKeyFormat DEFAULT_INSTANCE = new AesCtrKeyFormat(0, 0);

    int ivSize_;
    int keySize_;

    public AesCtrKeyFormat(int ivSize, int keySize) {
        ivSize_ = ivSize;
        keySize_ = keySize;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        // A parse starts at 0 for both sizes, so a size missing from the bytes stays 0 and fails
        // the IV check.
        return new AesCtrKeyFormat(0, 0);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeUInt32(1, ivSize_);
        out.writeUInt32(2, keySize_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: ivSize_ = in.readUInt32(); return true;
            case 2: keySize_ = in.readUInt32(); return true;
            default: return false;
        }
    }
}
