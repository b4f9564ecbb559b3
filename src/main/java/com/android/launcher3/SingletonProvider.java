/*
 * Keeps one shared instance, created when the class loads, whose get() forwards to a provider that
 * ProviderFactory builds over a DelegatingProvider of a PageSource.
 */
package com.android.launcher3;

public final class SingletonProvider implements Provider {

    public static SingletonProvider instance;

    static {
        SingletonProvider.instance = new SingletonProvider();
    }

    public final Provider<ItemModel> provider;

    public SingletonProvider() {
        final DelegatingProvider delegatingProvider = new DelegatingProvider<>(new PageSource());
        this.provider = ProviderFactory.create(delegatingProvider);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
