package com.android.launcher3;

/** Provides what its source provides, asking the source on every call. */
public final class DelegatingProvider<T> implements Provider<T> {
    private final Provider<T> source;

    public DelegatingProvider(Provider<T> source) {
        this.source = source;
    }

    @Override
    public T get() {
        return source.get();
    }
}
