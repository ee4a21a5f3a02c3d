/*
 * Holds one compile-time constant, false, for debug-only code to test.
 */
package com.solveVan.shadowdash;

/** Debug switch. */
public final class DebugFlags {

    public static final boolean DEBUG = false;

}
