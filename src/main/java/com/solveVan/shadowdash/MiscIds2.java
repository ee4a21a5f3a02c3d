/*
 * Holds a single int constant, 0x7f090000, fixed at compile time.
 */
package com.solveVan.shadowdash;

public final class MiscIds2 {
    public final static int miscA=0x7f090000;
}
