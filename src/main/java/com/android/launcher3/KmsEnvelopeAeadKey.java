/*
 * A protobuf-lite message with the version as uint32 field 1 and the key format as nested field 2,
 * read and written under the same numbers. setParams lets code in this package set the format
 * directly. Builder starts from an instance passed to it.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** An envelope key: version and its format; the key material stays in the KMS. */
public final class KmsEnvelopeAeadKey extends GeneratedMessageLite implements MessageLite {
    /**
     * Built by the no-argument constructor: version 0 and params_ null.
     */
    public static final KmsEnvelopeAeadKey DEFAULT_INSTANCE = new KmsEnvelopeAeadKey();

    int version_;
    KmsEnvelopeAeadKeyFormat params_;

    static void setParams(KmsEnvelopeAeadKey key, KmsEnvelopeAeadKeyFormat params) {
        key.params_ = params;
    }

    @Override
    public Builder createBuilder() {
        return new Builder(this);
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new KmsEnvelopeAeadKey();
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeUInt32(1, version_);
        writeMessage(out, 2, params_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: version_ = in.readUInt32(); return true;
            // Parsed with KmsEnvelopeAeadKeyFormat.DEFAULT_INSTANCE as the prototype, replacing
            // any format read before.
            case 2: params_ = readMessage(KmsEnvelopeAeadKeyFormat.DEFAULT_INSTANCE, in); return true;
            // Other field numbers return false and leave the key unchanged.
            default: return false;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder {
        Builder(KmsEnvelopeAeadKey defaultInstance) {
            super(defaultInstance);
        }
    }
}
