/*
 * Carries the HMAC tag size as the only field, number 1; any other number is left for parseFrom to
 * skip.
 */
package com.android.launcher3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** The parameters of an HMAC-SHA256 key: the size of its tag, in bytes. */
public final class HmacParams extends GeneratedMessageLite implements Message {
    /**
     * Tag size 0 here is what keys and formats without params report, and validation rejects it.
     */
    public static final HmacParams DEFAULT_INSTANCE = new HmacParams(0);

    int tagSize_;

    public HmacParams(int tagSize) {
        tagSize_ = tagSize;
    }

    @Override
    protected GeneratedMessageLite newMutableInstance() {
        return new HmacParams(0);
    }

    @Override
    protected void writeTo(CodedOutputStream out) throws IOException {
        out.writeUInt32(1, tagSize_);
    }

    @Override
    protected boolean mergeField(int number, CodedInputStream in) throws IOException {
        if (number != 1) {
            return false;
        }
        tagSize_ = in.readUInt32();
        return true;
    }
}
