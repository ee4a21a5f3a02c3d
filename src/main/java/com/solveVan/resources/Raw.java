/*
 * Three named ints; menu_efi alone gets its value in the static block.
 */
package com.solveVan.resources;

public final class Raw {
	public static final int mainmenu=0x7f0e0000;
	public static final int menu_efi;
	public static final int xxx_boot_menu=0x7f0e0002;

	static {
		menu_efi=0x7f0e0001;
	}
}
