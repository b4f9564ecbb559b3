/*
 * Declares one method that returns a list of ComponentInfo values to callers.
 */
package com.android.launcher3;

import java.util.List;

public interface ComponentProvider {
    List<ComponentInfo<?>> getComponents();
}
