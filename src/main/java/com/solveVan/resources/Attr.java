/*
 * Holds a fixed table of named int values that all share the upper half 0x7f01, so other code can
 * refer to each entry by name instead of by raw number. The class has no methods and no instance
 * state: every member is a public static final int set by a constant initializer, so the values
 * are fixed at compile time and are only ever read.
 */
package com.solveVan.resources;

/**
 * Each field is a compile-time constant, so javac copies its value into every class that names it.
 * Editing a number here therefore reaches other classes only after they are recompiled. Because
 * the class is final and holds only static members, there is nothing to subclass or construct.
 */
public final class Attr {
	/**
	 * Values do not follow name order: align is 0x7f01000b, the next name is 0x7f01000c and the
	 * one after is 0x7f01000a. Nothing may assume that sorting by name sorts by value, or that
	 * neighbouring names hold neighbouring numbers.
	 */
	public static final int align=0x7f01000b;
	public static final int an_animateValueChange=0x7f01000c;
	public static final int an_arcAngle=0x7f01000a;
	public static final int an_arcBorderColor=0x7f010008;
	public static final int an_arcColor=0x7f010007;
	public static final int an_arcFillColor=0x7f010004;
	public static final int an_arcFrameColor=0x7f010003;
	public static final int an_arcStartAngle=0x7f010005;
	public static final int an_arcWidth=0x7f010009;
	public static final int an_autoRangeMode=0x7f010012;
	public static final int an_axisColor=0x7f010043;
	public static final int an_backgroundColor=0x7f01004a;
	public static final int an_centerCircleColor=0x7f01000d;
	public static final int an_composeName=0x7f01000e;
	public static final int an_domain=0x7f010038;
	public static final int an_dummy=0x7f010037;
	public static final int an_dummyValue=0x7f01003a;
	public static final int an_expDecay=0x7f01003c;
	public static final int an_fixedYAxis=0x7f01003b;
	public static final int an_floatingMode=0x7f010040;
	public static final int an_front=0x7f01003d;
	public static final int an_gaugeBackgroundColor=0x7f010042;
	public static final int an_gaugeBackgroundColor2=0x7f01003e;
	public static final int an_gaugeCornerRadius=0x7f01003f;
	public static final int an_gaugeFillColor=0x7f010039;
	public static final int an_gaugePaddingBottom=0x7f010036;
	public static final int an_gaugePaddingLeft=0x7f010041;
	public static final int an_gaugePaddingRight=0x7f010006;
	public static final int an_gaugePaddingTop=0x7f01004c;
	public static final int an_graphLineColor=0x7f01004b;
	/**
	 * Numbered variants are not arithmetic steps from a base. an_graphLineColor1 to 4 end in 0x68,
	 * 0x2b, 0x2d and 0x2c, so a variant's value cannot be computed by adding its digit to
	 * an_graphLineColor or to any other field.
	 */
	public static final int an_graphLineColor1=0x7f010068;
	public static final int an_graphLineColor2=0x7f01002b;
	public static final int an_graphLineColor3=0x7f01002d;
	public static final int an_graphLineColor4=0x7f01002c;
	public static final int an_isTickLabelCentered=0x7f010014;
	public static final int an_labelGravity=0x7f010013;
	public static final int an_labelParamsNumeric=0x7f01002e;
	public static final int an_labelParamsWidth=0x7f010050;
	public static final int an_labelPositionFromCenter=0x7f010024;
	public static final int an_labelTextAlignmentHorizontalCenter=0x7f01002a;
	public static final int an_labelTextAlignmentVerticalCenter=0x7f010017;
	public static final int an_labelTheta=0x7f010052;
	public static final int an_markAndBandColor=0x7f010016;
	public static final int an_markFontColor=0x7f01001d;
	public static final int an_markFontSize=0x7f010044;
	public static final int an_markLength=0x7f010067;
	public static final int an_markTextPadding=0x7f010022;
	public static final int an_maxValue=0x7f01000f;
	public static final int an_minValue=0x7f01002f;
	public static final int an_needleColor=0x7f010028;
	public static final int an_needleSize=0x7f010056;
	public static final int an_pointerColor=0x7f010031;
	public static final int an_primaryAxisLineColor=0x7f010066;
	public static final int an_range=0x7f010055;
	public static final int an_renderConstantlyMode=0x7f010033;
	public static final int an_renderMode=0x7f01006a;
	public static final int an_revOrientation=0x7f010048;
	public static final int an_scaleTicks=0x7f01001e;
	public static final int an_secondaryAxisLineColor=0x7f010018;
	public static final int an_setDefaultTrackValue=0x7f01001a;
	public static final int an_seventhAxisLineColor=0x7f010019;
	public static final int an_sixthAxisLineColor=0x7f01001b;
	public static final int an_smooth=0x7f01001c;
	public static final int an_testValue=0x7f010029;
	public static final int an_textColor=0x7f010023;
	public static final int an_textSize=0x7f010035;
	public static final int an_tickColor=0x7f010034;
	public static final int an_tickLabelAngle=0x7f010047;
	public static final int an_tickLabelInitialPosition=0x7f010046;
	public static final int an_tickLabelPadding=0x7f010045;
	public static final int an_tickLabelPosition=0x7f01004f;
	public static final int an_tickSpacing=0x7f010032;
	public static final int an_tickThickness=0x7f010030;
	public static final int an_tintColor=0x7f01004d;
	public static final int an_top=0x7f010057;
	public static final int an_trendDelay=0x7f010058;
	public static final int an_trendYAxis=0x7f010061;
	public static final int an_turnColor=0x7f010065;
	public static final int an_turnWidth=0x7f010059;
	public static final int an_valueAnimationTime=0x7f01005d;
	public static final int an_verticalAlign=0x7f01005e;
	public static final int an_xAxisTitle=0x7f01005a;
	public static final int an_xOrientation=0x7f01005b;
	public static final int an_yAxisTitle=0x7f01005f;
	public static final int an_yOrientation=0x7f010060;
	public static final int an_ySpacing=0x7f01005c;
	/**
	 * arcWidth and an_arcWidth are separate fields with different values, 0x7f010015 and
	 * 0x7f010009. Swapping one name for the other silently changes which number reaches the
	 * caller.
	 */
	public static final int arcWidth=0x7f010015;
	public static final int arrayType=0x7f010049;
	public static final int autoComplete=0x7f010051;
	public static final int autoCompletionThreshold=0x7f010054;
	public static final int backgroundEnable=0x7f01004e;
	public static final int backgroundImage=0x7f010053;
	public static final int backgroundImageType=0x7f010025;
	/**
	 * The castrogButton variants carry no ordering either. castrogButtonPressdColor1 to 3 happen
	 * to be 0x7f010000 to 0x7f010002, while castrogButtonColor1 to 3 are 0x7f010063, 0x7f010062
	 * and 0x7f010011. Code that loops over a numbered family must list each field by name.
	 */
	public static final int castrogButtonBorderColor=0x7f010027;
	public static final int castrogButtonBorderColor1=0x7f010069;
	public static final int castrogButtonBorderColor2=0x7f010010;
	public static final int castrogButtonBorderColor3=0x7f01001f;
	public static final int castrogButtonColor=0x7f010020;
	public static final int castrogButtonColor1=0x7f010063;
	public static final int castrogButtonColor2=0x7f010062;
	public static final int castrogButtonColor3=0x7f010011;
	public static final int castrogButtonDisabledColor=0x7f010064;
	public static final int castrogButtonHoverColor=0x7f010021;
	public static final int castrogButtonPressdColor=0x7f010026;
	public static final int castrogButtonPressdColor1=0x7f010000;
	public static final int castrogButtonPressdColor2=0x7f010001;
	public static final int castrogButtonPressdColor3=0x7f010002;
}
