package com.android.launcher3;

/** The base of function objects, with their number of arguments. */
public abstract class FunctionBase {
    public final int arity;

    protected FunctionBase(int arity) {
        this.arity = arity;
    }
}
