/*
 * Seventeen named int constants sharing the upper half 0x7f07, all fixed by their initializers
 * with no static block, so every one may be used where Java demands a constant expression.
 */
package com.solveVan.resources;

/**
 * The low halves lie between 0x0000 and 0x0010 but not in name order. activity_horizontal_margin
 * is 0x7f07000f while its _large variant is 0x7f070000, so related names are not adjacent values.
 */
public final class Dimen {
	public static final int activity_horizontal_margin=0x7f07000f;
	public static final int activity_horizontal_margin_large=0x7f070000;
	public static final int activity_horizontal_margin_padding=0x7f070002;
	public static final int activity_horizontal_margin_small=0x7f070001;
	public static final int activity_vertical_margin=0x7f070009;
	public static final int activity_vertical_margin_large=0x7f070007;
	public static final int activity_vertical_margin_small=0x7f070004;
	public static final int dialValueTextSize=0x7f070005;
	public static final int disp_affrStdDeviationTextSize=0x7f07000e;
	public static final int disp_sigmaHealthTextSize=0x7f07000a;
	public static final int kt_LogTextSize=0x7f070008;
	public static final int lm_LogTextSize=0x7f07000c;
	public static final int odv_textLabelSize=0x7f070010;
	public static final int pd_dwellGaugeTitle=0x7f07000b;
	public static final int pd_dwellRequiredFieldTitle=0x7f070003;
	public static final int pd_gaugeTextSize=0x7f07000d;
	public static final int pd_requiredPulseWidthGaugeTitle=0x7f070006;
}
