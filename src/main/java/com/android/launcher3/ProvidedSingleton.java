/*
 * Exposes one shared provider whose get() forwards to a delegating provider built over a new value
 * factory and wrapped by Providers, returning the result as a ProvidedValue.
 */
package com.android.launcher3;

public final class ProvidedSingleton implements Provider {
    /**
     * Built eagerly when the class is initialized.
     */
    public static ProvidedSingleton INSTANCE = new ProvidedSingleton();
    public final Provider<ProvidedValue> provider;

    public ProvidedSingleton() {
        ValueFactory valueFactory = new ValueFactory();
        DelegatingProvider delegatingProvider = new DelegatingProvider<>(valueFactory);
        this.provider = Providers.wrap(delegatingProvider);
    }

    @Override
    public final Object get() {
        return (ProvidedValue) provider.get();
    }
}
