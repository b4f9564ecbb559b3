/*
 * Shared singleton that yields an Entry by wrapping an ItemSource in a DelegatingProvider and
 * building the provider with ProviderFactory; get returns its value.
 */
package com.android.launcher3;

public final class EntryProvider implements Provider {
    public static EntryProvider INSTANCE = new EntryProvider();
    public final Provider<Entry> provider;

    public EntryProvider() {
        ItemSource source = new ItemSource();
        DelegatingProvider delegatingProvider = new DelegatingProvider<>(source);
        this.provider = ProviderFactory.createProvider(delegatingProvider);
    }

    @Override // com.android.launcher3.Provider
    public final Object get() {
        // The Entry cast throws ClassCastException if the built provider yields another type.
        return (Entry) this.provider.get();
    }
}
