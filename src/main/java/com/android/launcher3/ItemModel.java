package com.android.launcher3;

/** The model that {@link SingletonProvider} provides. */
public final class ItemModel {
}
