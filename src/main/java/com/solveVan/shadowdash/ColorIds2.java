/*
 * Holds three int constants whose values run consecutively from 0x7f0e0000 to 0x7f0e0002.
 */
package com.solveVan.shadowdash;

public final class ColorIds2 {
    public final static int colorA=0x7f0e0000;
    public final static int colorB=0x7f0e0001;
    public final static int colorC=0x7f0e0002;
}
