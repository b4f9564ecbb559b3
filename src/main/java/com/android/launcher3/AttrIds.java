package com.android.launcher3;

/**
 * Util class for attr resource ids.
 */
public final class AttrIds {
  /**
   * The attribute IDs.
   */
  public static final int[] attrIds = new int[] {
    16842948,
    16842987,
    16842993,
    2130968915,
    2130968916,
    2130968917,
    2130968918,
    2130968919,
    2130969026,
    2130969212,
    2130969250,
    2130969258,
  };
}
