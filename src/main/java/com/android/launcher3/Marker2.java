/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.android.launcher3;

public interface Marker2
{
}
