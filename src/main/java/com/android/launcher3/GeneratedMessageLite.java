package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the key messages: each writes and reads its own fields in the protobuf wire form
 * through protobuf-javalite's coded streams. Unknown fields are skipped on parse.
 */
public abstract class GeneratedMessageLite implements MessageLite {

    /** A fresh, empty message of the same type. */
    protected abstract GeneratedMessageLite newMutableInstance();

    protected abstract void writeTo(CodedOutputStream out) throws IOException;

    /** Reads the field if this message knows its number; false leaves it to be skipped. */
    protected abstract boolean mergeField(int number, CodedInputStream in) throws IOException;

    @Override
    public ByteString toByteString() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            final CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            writeTo(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteString.copyFrom(bytes.toByteArray());
    }

    public Builder createBuilder() {
        return new Builder(this);
    }

    public Builder newBuilder() {
        return createBuilder();
    }

    /** Parses {@code bytes} into a new message of {@code defaultInstance}'s type. */
    @SuppressWarnings("unchecked")
    public static <T extends MessageLite> T parseFrom(
            T defaultInstance, ByteString bytes, ExtensionRegistryLite registry) {
        final GeneratedMessageLite message =
                ((GeneratedMessageLite) defaultInstance).newMutableInstance();
        try {
            final CodedInputStream in = CodedInputStream.newInstance(bytes.toByteArray());
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (!message.mergeField(tag >>> 3, in)) {
                    in.skipField(tag);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("not a serialized " + message.getClass().getSimpleName(), e);
        }
        return (T) message;
    }

    protected static void writeMessage(CodedOutputStream out, int number, GeneratedMessageLite message)
            throws IOException {
        if (message != null) {
            out.writeByteArray(number, message.toByteString().toByteArray());
        }
    }

    protected static <T extends GeneratedMessageLite> T readMessage(T defaultInstance, CodedInputStream in)
            throws IOException {
        return parseFrom(defaultInstance, ByteString.copyFrom(in.readByteArray()),
                ExtensionRegistryLite.getEmptyRegistry());
    }

    /** Changes a message of its own, never the shared default instance it starts from. */
    public static class Builder {
        private final GeneratedMessageLite defaultInstance;
        public GeneratedMessageLite instance;

        protected Builder(GeneratedMessageLite defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.instance = defaultInstance;
        }

        public void copyOnWrite() {
            if (instance == defaultInstance) {
                instance = parseFrom(defaultInstance, defaultInstance.toByteString(),
                        ExtensionRegistryLite.getEmptyRegistry());
            }
        }

        public void ensureMutable() {
            copyOnWrite();
        }

        public GeneratedMessageLite build() {
            return instance;
        }
    }
}
