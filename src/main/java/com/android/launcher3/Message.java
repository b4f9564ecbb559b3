package com.android.launcher3;

/** The messages of the key managers built on {@link KeyManagerBase}. */
public interface Message extends MessageLite {
}
