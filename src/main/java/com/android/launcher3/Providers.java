package com.android.launcher3;

/** The caching provider of {@link ProviderFactory}, under the name ProvidedSingleton uses. */
public final class Providers {
    private Providers() {
    }

    public static <T> Provider<T> wrap(Provider<T> source) {
        return ProviderFactory.createProvider(source);
    }
}
