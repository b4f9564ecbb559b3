/*
 * Shared singleton that exposes a Candidate by wrapping a CandidateSource in a DelegatingProvider
 * and passing that to ProviderFactory; isEnabled reads the Candidate's boolean.
 */
package com.android.launcher3;

public final class EnabledChecker implements Provider {
    public static EnabledChecker INSTANCE = new EnabledChecker();
    public final Provider<Candidate> provider;

    public EnabledChecker() {
        CandidateSource source = new CandidateSource();
        DelegatingProvider delegatingProvider = new DelegatingProvider<>(source);
        this.provider = ProviderFactory.createProvider(delegatingProvider);
    }

    public static boolean isEnabled() {
        // This goes through the public static INSTANCE, so reassigning that field changes the
        // result for every caller.
        return ((Candidate) INSTANCE.get()).get();
    }

    @Override // com.android.launcher3.Provider
    public final Object get() {
        return (Candidate) this.provider.get();
    }
}
