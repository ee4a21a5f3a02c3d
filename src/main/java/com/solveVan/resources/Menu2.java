/*
 * One constant, 0x7f090000; Str.activity_console is a different field with a different value.
 */
package com.solveVan.resources;

public final class Menu2 {
	public static final int activity_console=0x7f090000;
}
