/*
 * Declares a Menu subtype that adds no methods of its own.
 */
package com.android.launcher3;

import android.view.Menu;

public interface ExtendedMenu extends Menu
{
}
