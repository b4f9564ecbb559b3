package com.android.launcher3;

/** The base of the settings' value factories, with the number of arguments they take. */
public abstract class k0mRwd6SHI1dDqr7bInqWsAE2YG {
    public final int arity;

    public k0mRwd6SHI1dDqr7bInqWsAE2YG(int arity) {
        this.arity = arity;
    }
}
