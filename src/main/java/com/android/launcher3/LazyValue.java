package com.android.launcher3;

/** A value that its factory makes on the first getValue. */
public final class LazyValue extends ResettableLazy<Object> {
    public LazyValue(ValueFactory<?> factory) {
        super(factory::invoke);
    }
}
