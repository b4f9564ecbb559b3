package com.android.launcher3;

/** Makes a value when invoked: the {@link ProvidedValue} of {@link ProvidedSingleton}. */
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
