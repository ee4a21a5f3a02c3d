/*
 * Declares twenty-seven public static final int constants and no methods. The names are unique but
 * not declared in sorted order, so find one by searching for its name rather than by position. As
 * compile-time constants, their values are copied into each class that reads them, so changing one
 * here means recompiling those classes too.
 */
package com.solveVan.shadowdash;

public final class ViewIds {
    public static final int VIEW_7F0D0007 = 2131558407;
    public static final int VIEW_7F0D0017 = 2131558423;
    public static final int VIEW_7F0D0019 = 2131558425;
    public static final int VIEW_7F0D0000 = 2131558400;
    public static final int VIEW_7F0D0003 = 2131558403;
    public static final int VIEW_7F0D000B = 2131558411;
    public static final int VIEW_7F0D000D = 2131558413;
    public static final int VIEW_7F0D0015 = 2131558421;
    public static final int VIEW_7F0D0009 = 2131558409;
    public static final int VIEW_7F0D0001 = 2131558401;
    public static final int VIEW_7F0D0005 = 2131558405;
    public static final int VIEW_7F0D0013 = 2131558419;
    public static final int VIEW_7F0D0011 = 2131558417;
    public static final int VIEW_7F0D000F = 2131558415;
    public static final int VIEW_7F0D0008 = 2131558408;
    public static final int VIEW_7F0D0004 = 2131558404;
    public static final int VIEW_7F0D000C = 2131558412;
    public static final int VIEW_7F0D000E = 2131558414;
    public static final int VIEW_7F0D000A = 2131558410;
    public static final int VIEW_7F0D0002 = 2131558402;
    public static final int VIEW_7F0D0006 = 2131558406;
    public static final int VIEW_7F0D0014 = 2131558420;
    public static final int VIEW_7F0D0012 = 2131558418;
    public static final int VIEW_7F0D0010 = 2131558416;
    public static final int VIEW_7F0D0018 = 2131558424;
    public static final int VIEW_7F0D001A = 2131558426;
    public static final int VIEW_7F0D0016 = 2131558422;
}
