/*
 * Holds string constants, each "0" except version, behind a private constructor.
 */
package com.android.launcher3;

/** Constant values that the settings code checks and parses; they hold numbers. */
public final class Constants {
    public static final String idSource = "0";
    public static final String idValue = "0";
    /**
     * instance and INSTANCE refer to the same single object, so either name gives it.
     */
    public static final Constants INSTANCE = new Constants();
    public static final Constants instance = INSTANCE;
    public static final String DEFAULT_VALUE = "0";
    public static final String NUMERIC_STRING = "0";
    public static final String requiredLevel = "0";
    public static final String stateCode = "0";
    public static final String dockIconKeyValue = "0";
    public static final String codeString = "0";
    public static final String iconShapeKey = "0";
    public static final String iconShapeVersion = "0";
    /** The launcher's version number. */
    public static final String version = "77";

    private Constants() {
    }
}
