/*
 * Maps a long list of names to int values that all share the upper half 0x7f0a. Some fields are
 * fixed in their declarations and are compile-time constants copied into callers. Many others are
 * declared blank and filled in by the static block when Str is first initialized. A caller sees
 * the same number either way, but only the first kind may appear in case labels, annotation values
 * or other constant expressions. Reading a blank field from another class causes that
 * initialization to run first.
 */
package com.solveVan.resources;

/**
 * Whether a field is a constant or a blank final has to be checked at its declaration, because the
 * two kinds are interleaved without any pattern. Values are not in name order and run up to
 * 0x7f0a00f4. The class has no methods, so its only runtime work is the static block.
 */
public final class Str {
	/**
	 * This activity_console holds 0x7f0a005e, while Menu2.activity_console holds 0x7f090000. The
	 * class qualifier alone decides which number a reference gets.
	 */
	public static final int activity_console=0x7f0a005e;
	public static final int activity_dial_layout_manager=0x7f0a00a6;
	public static final int activity_log_manager=0x7f0a00a9;
	public static final int activity_network_connector=0x7f0a004c;
	public static final int activity_output_channel_display=0x7f0a009e;
	public static final int activity_settings=0x7f0a00a1;
	public static final int app_name=0x7f0a00a4;
	public static final int app_name_tr=0x7f0a00a7;
	/**
	 * The aux entries follow neither their digit nor value order: aux10 is 0x7f0a00aa, aux11 is
	 * 0x7f0a001c and aux12 is 0x7f0a0001. Seventeen of them are blank and set in the static block:
	 * aux3 to aux6, aux8, aux9, aux25, aux27 to aux32 and aux34 to aux37.
	 */
	public static final int aux10=0x7f0a00aa;
	public static final int aux11=0x7f0a001c;
	public static final int aux12=0x7f0a0001;
	public static final int aux13=0x7f0a001b;
	public static final int aux14=0x7f0a001f;
	public static final int aux15=0x7f0a001a;
	public static final int aux16=0x7f0a0023;
	public static final int aux17=0x7f0a0022;
	public static final int aux18=0x7f0a001d;
	public static final int aux19=0x7f0a00e2;
	public static final int aux2=0x7f0a0002;
	public static final int aux20=0x7f0a0003;
	public static final int aux21=0x7f0a0024;
	public static final int aux22=0x7f0a00e3;
	public static final int aux23=0x7f0a0025;
	public static final int aux24=0x7f0a000f;
	/**
	 * Worked case: a switch containing case Str.aux24 compiles, because aux24 is set to 0x7f0a000f
	 * in its declaration. Adding case Str.aux25 fails to compile, because aux25 receives
	 * 0x7f0a0086 only when the static block runs.
	 */
	public static final int aux25;
	public static final int aux26=0x7f0a0016;
	public static final int aux27;
	public static final int aux28;
	public static final int aux29;
	public static final int aux3;
	public static final int aux30;
	public static final int aux31;
	public static final int aux32;
	/**
	 * aux33 breaks the run of blank finals around it. It is the only constant from aux27 to aux37,
	 * so it is the only one of those that can be a case label or annotation value.
	 */
	public static final int aux33=0x7f0a00c1;
	public static final int aux34;
	public static final int aux35;
	public static final int aux36;
	public static final int aux37;
	public static final int aux4;
	public static final int aux5;
	public static final int aux6;
	public static final int aux7=0x7f0a002e;
	public static final int aux8;
	public static final int aux9;
	/**
	 * Constants and blank finals alternate without a pattern in the bc_ group. For example,
	 * bc_AboutMenuString is a constant but bc_AboutTitleString is blank, so each field's kind must
	 * be checked before it is used where Java demands a constant expression.
	 */
	public static final int bc_AboutMenuString=0x7f0a0010;
	public static final int bc_AboutTitleString;
	public static final int bc_ConnectMenuString;
	public static final int bc_RunDisconnectString;
	public static final int bc_TestConfigString=0x7f0a006b;
	public static final int bc_WriteConfigString=0x7f0a00dd;
	public static final int bc_WriteFileString=0x7f0a0028;
	public static final int bc_aboutAppMessage=0x7f0a0014;
	public static final int bc_advancedString=0x7f0a0009;
	public static final int bc_burnConfigString=0x7f0a0015;
	public static final int bc_bypassActiveFieldString;
	public static final int bc_connecting;
	public static final int bc_connectionError;
	/**
	 * Message and title pairs such as bc_connectionTimedOutMessage (0x7f0a0089) and
	 * bc_connectionTimedOutTitle (0x7f0a0094) are independent fields. They are paired only by
	 * name, so one cannot be derived from the other.
	 */
	public static final int bc_connectionTimedOutMessage;
	public static final int bc_connectionTimedOutTitle;
	public static final int bc_connectionWIFIErrorMessage;
	public static final int bc_connectionWIFIErrorTitle;
	public static final int bc_connectionXXXUSBErrorMessage;
	public static final int bc_connectionXXXUSBErrorTitle;
	public static final int bc_errorBYTitleString;
	public static final int bc_errorTitleString;
	public static final int bc_fileErrorString;
	public static final int bc_fragmentConsoleString;
	public static final int bc_fragmentKt_logString;
	public static final int bc_fragmentLogViewerString;
	public static final int bc_fragmentNetworkConnectorString;
	public static final int bc_fragmentSettingString;
	/**
	 * Only the _KT_logString, _consoleString, _dialsString, _logString and _tuningDataString
	 * variants of bc_fragmentTitle_ are constants. Every other bc_fragmentTitle_ field is blank
	 * and set in the static block.
	 */
	public static final int bc_fragmentTitle_KT_logString=0x7f0a0031;
	public static final int bc_fragmentTitle_consoleString=0x7f0a0017;
	public static final int bc_fragmentTitle_databaseString;
	public static final int bc_fragmentTitle_dialsString=0x7f0a0026;
	public static final int bc_fragmentTitle_logString=0x7f0a002d;
	public static final int bc_fragmentTitle_networkString;
	public static final int bc_fragmentTitle_newsString;
	public static final int bc_fragmentTitle_selectDataString;
	public static final int bc_fragmentTitle_settingsString;
	public static final int bc_fragmentTitle_tune_logString;
	public static final int bc_fragmentTitle_tuningConsoleString;
	public static final int bc_fragmentTitle_tuningDataString=0x7f0a0078;
	public static final int bc_fragmentTitle_tuningTablesString;
	public static final int bc_fragmentTitle_viewLogString;
	public static final int bc_fragmentTitle_wplacementString;
	public static final int bc_gaugeWasinfoError;
	public static final int bc_helpAdvancedString;
	public static final int bc_helpDashMenuString=0x7f0a0084;
	public static final int bc_helpKey=0x7f0a0000;
	public static final int bc_helpMenuString=0x7f0a000a;
	public static final int bc_helpMessage=0x7f0a002b;
	public static final int bc_helpTitle=0x7f0a0011;
	public static final int bc_importMenuString=0x7f0a0027;
	public static final int bc_importString=0x7f0a0029;
	public static final int bc_infoDialogErrorString=0x7f0a005d;
	public static final int bc_infoError=0x7f0a00d7;
	public static final int bc_infoList=0x7f0a00d9;
	public static final int bc_instructionsRequiredString=0x7f0a0085;
	public static final int bc_listGaugesString=0x7f0a00c4;
	public static final int bc_listLcdsString;
	public static final int bc_listSettingsString;
	public static final int bc_listSwitchesString=0x7f0a00c8;
	public static final int bc_logoInfo=0x7f0a00b7;
	public static final int bc_logoName=0x7f0a0088;
	public static final int bc_menuSavePerspective=0x7f0a00cb;
	public static final int bc_newsMenuString;
	public static final int bc_newsString=0x7f0a009b;
	public static final int bc_noObd;
	public static final int bc_readConfigString;
	public static final int bc_readInProgress;
	public static final int bc_saveMenuString=0x7f0a00be;
	public static final int bc_saveString=0x7f0a00bb;
	public static final int bc_savedFileString=0x7f0a00b4;
	public static final int bc_savedPerspectiveString=0x7f0a00c9;
	public static final int bc_selectDataMenuString=0x7f0a0095;
	public static final int bc_selectDataString=0x7f0a008c;
	public static final int bc_selectFileDialogString=0x7f0a008a;
	public static final int bc_wifiInstuctionsString=0x7f0a003e;
	public static final int clearTxBt=0x7f0a0040;
	public static final int connectBt=0x7f0a0072;
	/**
	 * Each _tr field has its own value, unrelated to its base: connectBt is 0x7f0a0072 and
	 * connectBt_tr is 0x7f0a0006. Their kinds can differ too: connectLabil is a constant, while
	 * connectLabil_tr is set in the static block.
	 */
	public static final int connectBt_tr=0x7f0a0006;
	public static final int connectLabil=0x7f0a002a;
	public static final int connectLabil_tr;
	public static final int disconnectBt=0x7f0a00f3;
	public static final int disconnectBt_tr=0x7f0a0018;
	/**
	 * disp_AFR is a constant and disp_AFRS is a separate blank final. Choosing between them
	 * changes both the number and whether the reference is inlined.
	 */
	public static final int disp_AFR=0x7f0a00f4;
	public static final int disp_AFRS;
	public static final int disp_AFRTitle;
	public static final int disp_AvInj_bankATitle;
	public static final int disp_AvInj_bankA_end;
	public static final int disp_AvInj_bankA_st;
	public static final int disp_AvInj_bankA_temp;
	public static final int disp_AvInjectorAwrapper_MULU;
	public static final int disp_AvInjectorAwrapper_MdTT;
	public static final int disp_AvInjectorAwrapper_bank_aSTtimes=0x7f0a00ec;
	public static final int disp_AvInjectorAwrapper_bank_aTstart=0x7f0a0012;
	public static final int disp_AvInjector_bankATitle;
	public static final int disp_AverageInBank1Wrapper_wrapper_MULU=0x7f0a0019;
	public static final int disp_AverageInBank1Wrapper_wrapper_MdTT=0x7f0a0007;
	public static final int disp_AverageInBank1Wrapper_wrapper_wrapper_bank_aSTtimes;
	public static final int disp_AverageInBank1Wrapper_wrapper_wrapper_bank_aTstart;
	/**
	 * The 0 and 00 suffixes name separate fields, not indices. disp_AveragePulseBank1Wrapper_MULU
	 * is 0x7f0a00e9 and _MULU0 is 0x7f0a0055, both blank, while _MdTT and _MdTT0 are the constants
	 * 0x7f0a0004 and 0x7f0a0005.
	 */
	public static final int disp_AveragePulseBank1Wrapper_MULU;
	public static final int disp_AveragePulseBank1Wrapper_MULU0;
	public static final int disp_AveragePulseBank1Wrapper_MdTT=0x7f0a0004;
	public static final int disp_AveragePulseBank1Wrapper_MdTT0=0x7f0a0005;
	public static final int disp_AveragePulseBank1Wrapper_bank_aSTtimes;
	public static final int disp_AveragePulseBank1Wrapper_bank_aSTtimes0=0x7f0a0030;
	public static final int disp_AveragePulseBank1Wrapper_bank_aTstart=0x7f0a0044;
	public static final int disp_AveragePulseBank1Wrapper_bank_aTstart0=0x7f0a004d;
	public static final int disp_BankBTitle;
	public static final int disp_Bank_ATitle;
	public static final int disp_Engine_SpeedS;
	public static final int disp_Engine_SpeedTitle;
	public static final int disp_EthanolTitle=0x7f0a00c6;
	public static final int disp_Fware_ConductedS=0x7f0a00d5;
	public static final int disp_GEN_SITemp_S=0x7f0a00d6;
	public static final int disp_IAC_Steps_S=0x7f0a00d8;
	public static final int disp_IAT_FlowTitle=0x7f0a00d4;
	public static final int disp_IAT_Override=0x7f0a0077;
	public static final int disp_IAT_S;
	public static final int disp_IAT_StatusTitle=0x7f0a003d;
	public static final int disp_Injector_TimeS=0x7f0a0033;
	public static final int disp_Injector_Time_TitleS=0x7f0a0032;
	public static final int disp_Knock_RetS=0x7f0a0034;
	public static final int disp_MAP_BarTitle=0x7f0a0039;
	public static final int disp_MAP_kPaVal=0x7f0a0035;
	public static final int disp_MBT=0x7f0a003b;
	public static final int disp_MdTTitle=0x7f0a0036;
	public static final int disp_MultiDutyIB1Wrapper_wrapper=0x7f0a0037;
	public static final int disp_MultiDutyIB1Wrapper_wrapper_MdTT=0x7f0a0038;
	public static final int disp_MultiDutyIB1Wrapper_wrapper_wrapper_bank_aTstart=0x7f0a003c;
	public static final int disp_OverRunsS=0x7f0a002f;
	public static final int disp_PW_S=0x7f0a000b;
	public static final int disp_RPM_S=0x7f0a000c;
	public static final int disp_RetardM=0x7f0a000d;
	public static final int disp_TPS_S;
	public static final int disp_VEMapTitle;
	public static final int disp_amc_tpsS;
	public static final int disp_bat;
	public static final int disp_diagOffTitle;
	public static final int disp_diagOnTitle;
	public static final int disp_diagTitle=0x7f0a00de;
	public static final int disp_inj_PW_Title=0x7f0a001e;
	public static final int disp_inj_vwraper=0x7f0a00da;
	public static final int disp_legacyMultiDutyIBwrapper_wrapper=0x7f0a003a;
	public static final int disp_legacyMultiDutyIBwrapper_wrapper0=0x7f0a0087;
	public static final int disp_legacyMultiDutyIBwrapper_wrapper00=0x7f0a0008;
	public static final int disp_legacyTotalInjB1wrapper_wrapper=0x7f0a00b3;
	public static final int disp_legacyTotalInjB1wrapper_wrapper0=0x7f0a00b9;
	public static final int disp_legacyTotalInjB1wrapper_wrapper00=0x7f0a00c7;
	public static final int disp_low_diagTitle=0x7f0a005f;
	public static final int disp_medium_diagTitle=0x7f0a00ba;
	public static final int disp_multiDutyOBwrapper_wrapper=0x7f0a009d;
	public static final int disp_multiDutyOBwrapper_wrapper0=0x7f0a0060;
	public static final int disp_sparkW_TitleS=0x7f0a009a;
	public static final int disp_totalInjB1wrapper_wrapper=0x7f0a00a0;
	public static final int disp_totalInjB1wrapper_wrapper0=0x7f0a00a3;
	public static final int disp_totalInjB1wrapper_wrapper00=0x7f0a00bd;
	/**
	 * In the dt_ group every field is a constant except dt_tuneDuringSnsor, which is blank and
	 * gets 0x7f0a0058 in the static block.
	 */
	public static final int dt_connectedString=0x7f0a00b6;
	public static final int dt_connectionErrorTitle=0x7f0a0041;
	public static final int dt_dtTimeLebel=0x7f0a004b;
	public static final int dt_endTimeString=0x7f0a0043;
	public static final int dt_finalizeString=0x7f0a0049;
	public static final int dt_setRange=0x7f0a0052;
	public static final int dt_setXAxis=0x7f0a005b;
	public static final int dt_settingsString=0x7f0a0065;
	public static final int dt_startTimeString=0x7f0a007d;
	public static final int dt_testDrive=0x7f0a002c;
	public static final int dt_tuneDuringSnsor;
	public static final int dt_updateRangeString=0x7f0a0069;
	/**
	 * Both gg_writeBt fields are blank, while hostNameEditText and interfaceTypeLabel just after
	 * them are constants. The kind changes from one line to the next.
	 */
	public static final int gg_writeBt;
	public static final int gg_writeBt_tr;
	public static final int hostNameEditText=0x7f0a006a;
	public static final int hu_humidityLabel;
	public static final int interfaceTypeLabel=0x7f0a0020;
	/**
	 * From label_afrTitle_s through tc_YSelect_X10000, every field except tc_ViewTuneBt is blank.
	 * A case label built from any of the others will not compile.
	 */
	public static final int label_afrTitle_s;
	public static final int label_ign_advS;
	public static final int label_tpsS;
	public static final int last_Mdtt;
	public static final int logLevelEditText;
	public static final int logStorageLabel;
	public static final int millisecondsLabel;
	public static final int normalTime;
	public static final int oilPressureStatusTitle;
	public static final int oilPressureThrottleVotageTitleS;
	public static final int oilTempStatus_status;
	public static final int oilTempThrottleVotage;
	public static final int progressDay;
	public static final int secondsLabel;
	public static final int startBt;
	public static final int startBt_tr;
	public static final int stopBt;
	public static final int stopBt_tr;
	public static final int tc_CancelBt;
	public static final int tc_FindCurrentBt;
	public static final int tc_TextTuneView;
	public static final int tc_ViewTuneBt=0x7f0a00b0;
	public static final int tc_WriteBt;
	public static final int tc_YSelect_X10000;
	/**
	 * tc_hSelects, tuning_gaugeFrameEnable_S and tx_string are constants, while the two tuning_
	 * fields between them are blank.
	 */
	public static final int tc_hSelects=0x7f0a0021;
	public static final int tuning_gaugeFrameEnable_S=0x7f0a000e;
	public static final int tuning_ignition_controlS;
	public static final int tuning_timing_extraS;
	public static final int tx_string=0x7f0a0013;

	static {
		aux25=0x7f0a0086;
		aux27=0x7f0a00cd;
		aux28=0x7f0a0076;
		aux29=0x7f0a00ac;
		aux3=0x7f0a005a;
		aux30=0x7f0a00ad;
		aux31=0x7f0a00c2;
		aux32=0x7f0a00dc;
		aux34=0x7f0a00c3;
		aux35=0x7f0a0091;
		aux36=0x7f0a0092;
		aux37=0x7f0a0067;
		aux4=0x7f0a0097;
		aux5=0x7f0a006c;
		aux6=0x7f0a0071;
		aux8=0x7f0a00db;
		aux9=0x7f0a0093;
		bc_AboutTitleString=0x7f0a00ea;
		bc_ConnectMenuString=0x7f0a0059;
		bc_RunDisconnectString=0x7f0a00e8;
		bc_bypassActiveFieldString=0x7f0a00b2;
		bc_connecting=0x7f0a0056;
		bc_connectionError=0x7f0a00b8;
		bc_connectionTimedOutMessage=0x7f0a0089;
		bc_connectionTimedOutTitle=0x7f0a0094;
		bc_connectionWIFIErrorMessage=0x7f0a0096;
		bc_connectionWIFIErrorTitle=0x7f0a00cc;
		bc_connectionXXXUSBErrorMessage=0x7f0a00cf;
		bc_connectionXXXUSBErrorTitle=0x7f0a00d1;
		bc_errorBYTitleString=0x7f0a00d3;
		bc_errorTitleString=0x7f0a003f;
		bc_fileErrorString=0x7f0a00bf;
		bc_fragmentConsoleString=0x7f0a00bc;
		bc_fragmentKt_logString=0x7f0a00b5;
		bc_fragmentLogViewerString=0x7f0a00ca;
		bc_fragmentNetworkConnectorString=0x7f0a008d;
		bc_fragmentSettingString=0x7f0a008b;
		bc_fragmentTitle_databaseString=0x7f0a00f2;
		bc_fragmentTitle_networkString=0x7f0a007f;
		bc_fragmentTitle_newsString=0x7f0a0080;
		bc_fragmentTitle_selectDataString=0x7f0a007a;
		bc_fragmentTitle_settingsString=0x7f0a007b;
		bc_fragmentTitle_tune_logString=0x7f0a007e;
		bc_fragmentTitle_tuningConsoleString=0x7f0a007c;
		bc_fragmentTitle_tuningTablesString=0x7f0a0079;
		bc_fragmentTitle_viewLogString=0x7f0a0082;
		bc_fragmentTitle_wplacementString=0x7f0a0083;
		bc_gaugeWasinfoError=0x7f0a0090;
		bc_helpAdvancedString=0x7f0a00e5;
		bc_listLcdsString=0x7f0a00e1;
		bc_listSettingsString=0x7f0a00b1;
		bc_newsMenuString=0x7f0a00c5;
		bc_noObd=0x7f0a00ce;
		bc_readConfigString=0x7f0a00d0;
		bc_readInProgress=0x7f0a00d2;
		// connectLabil_tr gets 0x7f0a00f1 here, whereas its base connectLabil is fixed at
		// 0x7f0a002a in its declaration.
		connectLabil_tr=0x7f0a00f1;
		disp_AFRS=0x7f0a00eb;
		disp_AFRTitle=0x7f0a00ef;
		disp_AvInj_bankATitle=0x7f0a00e4;
		disp_AvInj_bankA_end=0x7f0a00f0;
		disp_AvInj_bankA_st=0x7f0a00e6;
		disp_AvInj_bankA_temp=0x7f0a00e7;
		disp_AvInjectorAwrapper_MULU=0x7f0a00ee;
		disp_AvInjectorAwrapper_MdTT=0x7f0a00ed;
		disp_AvInjector_bankATitle=0x7f0a0070;
		disp_AverageInBank1Wrapper_wrapper_wrapper_bank_aSTtimes=0x7f0a006e;
		disp_AverageInBank1Wrapper_wrapper_wrapper_bank_aTstart=0x7f0a0081;
		disp_AveragePulseBank1Wrapper_MULU=0x7f0a00e9;
		disp_AveragePulseBank1Wrapper_MULU0=0x7f0a0055;
		disp_AveragePulseBank1Wrapper_bank_aSTtimes=0x7f0a008e;
		disp_BankBTitle=0x7f0a0046;
		disp_Bank_ATitle=0x7f0a0045;
		disp_Engine_SpeedS=0x7f0a004f;
		disp_Engine_SpeedTitle=0x7f0a004e;
		disp_IAT_S=0x7f0a00ae;
		disp_TPS_S=0x7f0a008f;
		disp_VEMapTitle=0x7f0a0047;
		disp_amc_tpsS=0x7f0a0048;
		disp_bat=0x7f0a0050;
		disp_diagOffTitle=0x7f0a0051;
		disp_diagOnTitle=0x7f0a0057;
		dt_tuneDuringSnsor=0x7f0a0058;
		gg_writeBt=0x7f0a006f;
		gg_writeBt_tr=0x7f0a006d;
		hu_humidityLabel=0x7f0a00af;
		label_afrTitle_s=0x7f0a0064;
		label_ign_advS=0x7f0a0066;
		label_tpsS=0x7f0a0042;
		last_Mdtt=0x7f0a0061;
		logLevelEditText=0x7f0a0099;
		logStorageLabel=0x7f0a0098;
		millisecondsLabel=0x7f0a00a8;
		normalTime=0x7f0a00ab;
		oilPressureStatusTitle=0x7f0a00a5;
		oilPressureThrottleVotageTitleS=0x7f0a00a2;
		oilTempStatus_status=0x7f0a00df;
		oilTempThrottleVotage=0x7f0a0063;
		progressDay=0x7f0a009c;
		secondsLabel=0x7f0a009f;
		startBt=0x7f0a0062;
		startBt_tr=0x7f0a0074;
		stopBt=0x7f0a0054;
		stopBt_tr=0x7f0a0075;
		tc_CancelBt=0x7f0a004a;
		tc_FindCurrentBt=0x7f0a0053;
		tc_TextTuneView=0x7f0a00e0;
		tc_WriteBt=0x7f0a0073;
		tc_YSelect_X10000=0x7f0a005c;
		tuning_ignition_controlS=0x7f0a00c0;
		tuning_timing_extraS=0x7f0a0068;
	}
}
