package com.android.launcher3;

/**
 * Where the key check's hidden strings would be decoded. They stay hidden: this build has no
 * decoder, so the check cannot pass through here.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decodeString(long encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
