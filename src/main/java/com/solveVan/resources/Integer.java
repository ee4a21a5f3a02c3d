/*
 * Seventeen named int constants sharing the upper half 0x7f08, each fixed by its declaration.
 */
package com.solveVan.resources;

/**
 * Because this class is named Integer, it hides java.lang.Integer for code in
 * com.solveVan.resources. There a bare Integer means this class, so calls such as Integer.valueOf
 * or Integer.MAX_VALUE must be written as java.lang.Integer.
 */
public final class Integer {
	public static final int kt_LogTextLines=0x7f080002;
	public static final int kt_LogTextMaxLines=0x7f080003;
	public static final int lm_LogTextLines=0x7f08000a;
	public static final int lm_LogTextMaxLines=0x7f080009;
	public static final int pd_afrGaugeMax=0x7f080001;
	public static final int pd_afrGaugeMin=0x7f080007;
	public static final int pd_dwellGaugeMax=0x7f080005;
	public static final int pd_dwellGaugeMin=0x7f080006;
	public static final int pd_ignitionAdvanceGaugeMax=0x7f080004;
	public static final int pd_ignitionAdvanceGaugeMin=0x7f080008;
	public static final int pd_requiredPulseWidthGaugeMax=0x7f080000;
	public static final int pd_requiredPulseWidthGaugeMin=0x7f080010;
	public static final int pd_sigmaHealthGaugeMax=0x7f08000e;
	public static final int pd_sigmaHealthGaugeMin=0x7f08000f;
	public static final int pd_stoichAfrGaugeMax=0x7f08000b;
	public static final int pd_stoichAfrGaugeMin=0x7f08000d;
	public static final int pd_tpsGaugeGaugeMax=0x7f08000c;
}
