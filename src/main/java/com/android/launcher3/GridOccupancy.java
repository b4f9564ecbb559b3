package com.android.launcher3;

import java.util.concurrent.ConcurrentHashMap;

/** The items placed on the grid, by item id. */
public final class GridOccupancy extends ConcurrentHashMap<Integer, Object> {
    public static final GridOccupancy INSTANCE = new GridOccupancy();
}
