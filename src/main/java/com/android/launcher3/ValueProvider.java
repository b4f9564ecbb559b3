/*
 * Declares access to a ValueHolder source and an active flag.
 */
package com.android.launcher3;

public interface ValueProvider {
    ValueHolder getSource();

    boolean isActive();
}
