package com.android.launcher3;

/**
 * Makes a value when invoked: a {@link ProvidedValue} unless a subclass makes something else,
 * as the lazy values of the views do.
 */
public class ValueFactory<T> implements Provider<T> {
    @SuppressWarnings("unchecked")
    public T invoke() {
        return (T) new ProvidedValue();
    }

    @Override
    public final T get() {
        return invoke();
    }
}
