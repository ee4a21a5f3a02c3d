/*
 * Twenty-seven named int constants sharing the upper half 0x7f0d, all set in their declarations
 * and so usable as case labels when code dispatches on an incoming id.
 */
package com.solveVan.resources;

/**
 * The low halves lie between 0x0000 and 0x001a in no name order. For example, buttonPlusLarge is
 * 0x7f0d0001 while buttonPlus is 0x7f0d0009, so a button family cannot be walked by adding
 * offsets.
 */
public final class Id {
	public static final int an_consoleScrollView=0x7f0d0007;
	public static final int buttonClear=0x7f0d0017;
	public static final int buttonDown=0x7f0d0019;
	public static final int buttonLeft=0x7f0d0003;
	public static final int buttonMinus=0x7f0d000b;
	public static final int buttonMinusLarge=0x7f0d000d;
	public static final int buttonMinusSmall=0x7f0d0015;
	public static final int buttonPlus=0x7f0d0009;
	public static final int buttonPlusLarge=0x7f0d0001;
	public static final int buttonPlusSmall=0x7f0d0005;
	public static final int buttonRight=0x7f0d0013;
	public static final int buttonUp=0x7f0d0011;
	public static final int console=0x7f0d000f;
	public static final int customEntry=0x7f0d0008;
	public static final int dialValueTextView=0x7f0d0004;
	public static final int dial_nameTextView=0x7f0d000c;
	public static final int kt_connectBt=0x7f0d000e;
	public static final int kt_hostNameEditText=0x7f0d000a;
	public static final int kt_intervalEditText=0x7f0d0002;
	public static final int kt_logEditText=0x7f0d0006;
	public static final int kt_showLogBt=0x7f0d0014;
	public static final int kt_stopBT=0x7f0d0012;
	public static final int lcdTextField=0x7f0d0010;
	public static final int lcdTextlabel=0x7f0d0018;
	public static final int lm_applicationTitle=0x7f0d001a;
	public static final int lm_buildDetailsLabel=0x7f0d0016;
	public static final int lm_buildLabel=0x7f0d0000;
}
