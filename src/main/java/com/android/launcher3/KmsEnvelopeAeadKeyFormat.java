/*
 * A protobuf-lite message holding the KMS key URI as string field 1 and the data key template as
 * nested field 2. writeTo and mergeField use the same numbers.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The format of an envelope key: the URI of the KMS key and the template of the data keys. */
public final class KmsEnvelopeAeadKeyFormat extends GeneratedMessageLite implements MessageLite {
    /**
     * Empty URI and null template; newMutableInstance starts from the same values.
     */
    public static final KmsEnvelopeAeadKeyFormat DEFAULT_INSTANCE = new KmsEnvelopeAeadKeyFormat("", null);

    String kekUri_;
    KeyTemplate dekTemplate_;

    public KmsEnvelopeAeadKeyFormat(String kekUri, KeyTemplate dekTemplate) {
        kekUri_ = kekUri;
        dekTemplate_ = dekTemplate;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new KmsEnvelopeAeadKeyFormat("", null);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeString(1, kekUri_);
        writeMessage(out, 2, dekTemplate_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        switch (number) {
            case 1: kekUri_ = in.readString(); return true;
            // The nested template is parsed with KeyTemplate.DEFAULT_INSTANCE as its prototype,
            // replacing any template read before.
            case 2: dekTemplate_ = readMessage(KeyTemplate.DEFAULT_INSTANCE, in); return true;
            // Other field numbers return false and set nothing.
            default: return false;
        }
    }
}
