package com.android.launcher3;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

/** Array, stream and closing helpers, handed on to Kotlin's own. */
public final class DecodeStepper {

    private DecodeStepper() {
    }

    public static <T> int indexOf(T[] array, T value) {
        return ArraysKt.indexOf(array, value);
    }

    /** Copies in to out; a zero bufferSize with bit 2 of defaults set means the default buffer. */
    public static long copy(InputStream in, OutputStream out, int bufferSize, int defaults) throws IOException {
        return ByteStreamsKt.copyTo(in, out, (defaults & 2) != 0 ? 8 * 1024 : bufferSize);
    }

    /** Closes closeable, adding a failure while closing to cause when there is one. */
    public static void closeSuppressed(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
