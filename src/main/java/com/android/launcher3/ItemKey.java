/*
 * Pairs an ItemLoader with a position and an index in final fields, tagged by Marker2.
 */
package com.android.launcher3;

public final class ItemKey implements Marker2 {

    public final ItemLoader info;
    public final int position;
    public final int index;

    public ItemKey(ItemLoader info, int position, int index) {
        this.info = info;
        this.index = index;
        this.position = position;
    }
}
