/*
 * Names int values sharing the upper half 0x7f03, some fixed in their declarations and the rest
 * assigned by the static block at class initialization. All reads return the same numbers, but
 * only the declaration-initialized fields are compile-time constants that javac copies into
 * callers and accepts in case labels.
 */
package com.solveVan.resources;

/**
 * The class is final and has no methods; its only runtime work is the static block. Reading a
 * blank field from another class initializes Style first, while a constant field is resolved at
 * compile time.
 */
public final class Style {
	/**
	 * Values rise strictly in declaration order from 0x7f030000 to 0x7f030034, including those
	 * assigned in the static block. A new field's number therefore fits between those of its
	 * declared neighbours.
	 */
	public static final int AppBaseTheme=0x7f030000;
	public static final int AppTheme=0x7f030001;
	public static final int an_StyleAnalogLed=0x7f030002;
	public static final int an_StyleDigitalNumericalAnalog=0x7f030003;
	public static final int an_StyleDigitalNumericalAnalog_CircularPanel=0x7f030004;
	public static final int an_StyleDigitalNumericalAnalog_LabelsPanel=0x7f030005;
	public static final int an_StyleDigitalNumericalAnalog_LabelsPanel_contentBackground=0x7f030006;
	public static final int an_StyleDigitalNumericalAnalog_CircularPanel_scaleImage=0x7f030007;
	public static final int an_StyleDigitalNumericalAnalog_LabelsPanel_label=0x7f030008;
	public static final int an_StyleDigitalNumericalAnalog_VerticalPanel=0x7f030009;
	public static final int an_StyleDialAnalogInner=0x7f03000a;
	public static final int an_StyleDialOblDigital=0x7f03000b;
	public static final int an_StyleDialOblDigital_Panel=0x7f03000c;
	public static final int an_StyleDialTachAuto=0x7f03000d;
	public static final int an_StyleDialTachAuto_digitalReading=0x7f03000e;
	public static final int an_StyleDialTachAuto_verticalLabels=0x7f03000f;
	public static final int an_StyleDigitalAlphaNumericOuter=0x7f030010;
	public static final int an_StyleDigitalAlphaNumericOuter_calculatedField=0x7f030011;
	public static final int an_StyleDigitalAlphaNumericOuter_secondsSinceUpdate=0x7f030012;
	public static final int an_StyleDigitalAlphaNumericOuter_titleLabel=0x7f030013;
	public static final int an_StyleDigitalAlphaNumericOuter_value=0x7f030014;
	public static final int an_StyleDigitalAlphaNumericOuter_valueLabels=0x7f030015;
	public static final int ksh_StyleDataLogView=0x7f030016;
	/**
	 * From md_StyleDataLogView through md_StyleWidgetChildImageView, every field is blank except
	 * md_StyleMainButtonLabelFont and md_StyleMainButtonPanel. In contrast, ksh_StyleDataLogView
	 * above is a constant while md_StyleDataLogView is not.
	 */
	public static final int md_StyleDataLogView;
	public static final int md_StyleDataLogView_ChartContainer;
	public static final int md_StyleDataLogView_ScrollView;
	public static final int md_StyleMainButton;
	public static final int md_StyleMainButtonLabel;
	public static final int md_StyleMainButtonLabelFont=0x7f03001c;
	public static final int md_StyleMainButtonPanel=0x7f03001d;
	public static final int md_StyleMainButtonPanel_buttonContainer;
	public static final int md_StyleMainButtonPanel_buttonContainer_vButtonBottom;
	public static final int md_StyleMainButtonPanel_buttonContainer_vButtonFill;
	public static final int md_StyleMainButtonPanel_buttonContainer_vButtonTop;
	public static final int md_StyleMainButtonPanel_optionsPanel;
	public static final int md_StyleMainButtonPanel_titlePanel;
	public static final int md_StyleMainButtonPanel_titlePanel_middle;
	public static final int md_StyleMainButtonPanel_whitePanel;
	public static final int md_StyleWidgetChildImageView;
	/**
	 * pd_StyleAFRsPanel is blank, yet its nested names _socketAFRsView, _accordionTop and _label
	 * are constants. A parent name and its children can differ in kind.
	 */
	public static final int pd_StyleAFRsPanel;
	public static final int pd_StyleAFRsPanel_socketAFRsView=0x7f030028;
	public static final int pd_StyleAFRsPanel_socketAFRsView_accordionTop=0x7f030029;
	public static final int pd_StyleAFRsPanel_socketAFRsView_accordionTop_label=0x7f03002a;
	public static final int pd_StyleAFRsPanel_separatar;
	public static final int pd_StyleDashboardButton=0x7f03002d;
	public static final int pd_StyleDashboardButtonBottom=0x7f03002e;
	public static final int pd_StyleDashboardButtonMiddle=0x7f03002f;
	public static final int pd_StyleDashboardButtonTop=0x7f030030;
	public static final int pd_StyleDashboardLCDPanel=0x7f030031;
	public static final int pd_StyleDashboardLCDPanel_antionOptionsView=0x7f030032;
	public static final int pd_StyleDashboardLCDPanel_antionOptionsView_SigmaLabel;
	public static final int pd_StyleWideTopPanel;

	static {
		md_StyleDataLogView=0x7f030017;
		md_StyleDataLogView_ChartContainer=0x7f030018;
		md_StyleDataLogView_ScrollView=0x7f030019;
		md_StyleMainButton=0x7f03001a;
		md_StyleMainButtonLabel=0x7f03001b;
		md_StyleMainButtonPanel_buttonContainer=0x7f03001e;
		md_StyleMainButtonPanel_buttonContainer_vButtonBottom=0x7f03001f;
		md_StyleMainButtonPanel_buttonContainer_vButtonFill=0x7f030020;
		md_StyleMainButtonPanel_buttonContainer_vButtonTop=0x7f030021;
		md_StyleMainButtonPanel_optionsPanel=0x7f030022;
		md_StyleMainButtonPanel_titlePanel=0x7f030023;
		md_StyleMainButtonPanel_titlePanel_middle=0x7f030024;
		md_StyleMainButtonPanel_whitePanel=0x7f030025;
		md_StyleWidgetChildImageView=0x7f030026;
		pd_StyleAFRsPanel=0x7f030027;
		pd_StyleAFRsPanel_separatar=0x7f03002b;
		pd_StyleDashboardLCDPanel_antionOptionsView_SigmaLabel=0x7f030033;
		pd_StyleWideTopPanel=0x7f030034;
	}
}
