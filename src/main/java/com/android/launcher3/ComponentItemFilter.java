package com.android.launcher3;

/** An item filter that decides by the item's component. */
public abstract class ComponentItemFilter extends ItemFilter {
}
