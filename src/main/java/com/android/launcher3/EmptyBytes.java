/*
 * Holds one shared zero-length byte array for reuse.
 */
package com.android.launcher3;

public final class EmptyBytes {
    public static final byte[] EMPTY = new byte[0];
}
