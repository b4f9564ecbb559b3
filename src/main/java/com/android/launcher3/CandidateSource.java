package com.android.launcher3;

/** Builds {@link EnabledChecker}'s candidate: the feature is on. */
public final class CandidateSource implements Provider<Candidate> {
    @Override
    public Candidate get() {
        return new Candidate(true);
    }
}
