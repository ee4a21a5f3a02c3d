/*
 * Six named int constants sharing the upper half 0x7f06, each inlined at compile time into the
 * classes that use it.
 */
package com.solveVan.resources;

public final class Color2 {
	public static final int achievedFieldColor=0x7f060000;
	public static final int androidColorPrimary=0x7f060001;
	public static final int androidColorPrimaryDark=0x7f060005;
	public static final int appBackgroundPrimary=0x7f060004;
	public static final int appLableSikmaColor=0x7f060003;
	public static final int dipsayRed=0x7f060002;
}
