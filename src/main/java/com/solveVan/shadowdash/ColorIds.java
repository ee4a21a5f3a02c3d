/*
 * Declares six public static final int constants and no behavior; compile-time constants are
 * copied into any code that reads them.
 */
package com.solveVan.shadowdash;

public final class ColorIds {
    public static final int COLOR_7F060000 = 2131099648;
    public static final int COLOR_7F060001 = 2131099649;
    public static final int COLOR_7F060005 = 2131099653;
    public static final int COLOR_7F060004 = 2131099652;
    public static final int COLOR_7F060003 = 2131099651;
    public static final int COLOR_7F060002 = 2131099650;
}
