/*
 * Integer constants from 0x00 to 0x32, each named by its decimal value: for example, CODE_42 is
 * 0x2a = 42.
 */
package com.solveVan.xcp;

public interface ResponseCodes
{
    public static final int CODE_0 = 0x00;
    public static final int CODE_16 = 0x10;
    public static final int CODE_17 = 0x11;
    public static final int CODE_18 = 0x12;
    /**
     * The values come in runs: 0x00, then 0x10 to 0x12, 0x20 to 0x2a, and 0x30 to 0x32.
     */
    public static final int CODE_32 = 0x20;
    public static final int CODE_33 = 0x21;
    public static final int CODE_34 = 0x22;
    public static final int CODE_35 = 0x23;
    public static final int CODE_36 = 0x24;
    public static final int CODE_37 = 0x25;
    public static final int CODE_38 = 0x26;
    public static final int CODE_39 = 0x27;
    public static final int CODE_40 = 0x28;
    public static final int CODE_41 = 0x29;
    public static final int CODE_42 = 0x2a;
    public static final int CODE_48 = 0x30;
    public static final int CODE_49 = 0x31;
    public static final int CODE_50 = 0x32;
}
