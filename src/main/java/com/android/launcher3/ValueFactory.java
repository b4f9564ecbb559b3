/*
 * Each get call builds a new ProvidedValue and caches nothing.
 */
package com.android.launcher3;

/** Builds {@link ProvidedSingleton}'s value. */
public final class ValueFactory implements Provider<ProvidedValue> {
    @Override
    public ProvidedValue get() {
        return new ProvidedValue();
    }
}
