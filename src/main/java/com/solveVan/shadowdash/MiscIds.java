/*
 * Declares seventeen public static final int constants and no methods, not in name order, so look
 * one up by name. Being compile-time constants, their values are copied into the classes that use
 * them, so a changed value needs those classes recompiled.
 */
package com.solveVan.shadowdash;

public final class MiscIds {
    public static final int MISC_7F080002 = 2131230722;
    public static final int MISC_7F080003 = 2131230723;
    public static final int MISC_7F08000A = 2131230730;
    public static final int MISC_7F080009 = 2131230729;
    public static final int MISC_7F080001 = 2131230721;
    public static final int MISC_7F080007 = 2131230727;
    public static final int MISC_7F080005 = 2131230725;
    public static final int MISC_7F080006 = 2131230726;
    public static final int MISC_7F080004 = 2131230724;
    public static final int MISC_7F080008 = 2131230728;
    public static final int MISC_7F080000 = 2131230720;
    public static final int MISC_7F080010 = 2131230736;
    public static final int MISC_7F08000E = 2131230734;
    public static final int MISC_7F08000F = 2131230735;
    public static final int MISC_7F08000B = 2131230731;
    public static final int MISC_7F08000D = 2131230733;
    public static final int MISC_7F08000C = 2131230732;
}
