package com.android.launcher3;

/** A key, key format or template that has a protobuf wire form. */
public interface MessageLite {
    ByteString toByteString();
}
