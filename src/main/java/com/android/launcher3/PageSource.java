/*
 * Each get builds a new ItemModel; this source keeps none.
 */
package com.android.launcher3;

/** Builds {@link SingletonProvider}'s model. */
public final class PageSource implements Provider<ItemModel> {
    @Override
    public ItemModel get() {
        return new ItemModel();
    }
}
