/*
 * Abstract query over a model callback; subclasses decide whether it matches and which key
 * references match.
 */
package com.android.launcher3;

public abstract class AbstractItemQuery extends IndexedBase {
    public AbstractItemQuery(int i) {
        super(i);
    }

    public abstract KeyReference[] getMatches(ModelHost.ModelCallback<?> modelCallback);

    public abstract boolean matches(ModelHost.ModelCallback<?> modelCallback);
}
