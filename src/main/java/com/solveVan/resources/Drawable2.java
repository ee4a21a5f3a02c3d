/*
 * Names a set of int values sharing the upper half 0x7f02, set in two ways. Most fields get their
 * value in their declaration and are compile-time constants. Eleven are declared blank and receive
 * their value in the static block when the class is initialized. The two kinds read the same to a
 * caller, but only the first kind can appear in switch case labels or annotation values. Only a
 * read of a blank field from outside makes the JVM initialize this class first.
 */
package com.solveVan.resources;

/**
 * The class is final and has no methods, so its only behaviour is class initialization. That step
 * runs the static block once, before the blank finals are first read from outside. Reading a
 * constant field never triggers it, because its value has already been copied into the reading
 * class.
 */
public final class Drawable2 {
	/**
	 * Across the whole class the values rise strictly in declaration order, from 0x7f020000 to
	 * 0x7f020074. This includes the blank fields, whose static-block values sit between those of
	 * their declared neighbours.
	 */
	public static final int an_backgroundColor=0x7f020000;
	public static final int an_centerCircleColor=0x7f020001;
	public static final int an_chartLine=0x7f020002;
	public static final int an_circleGradient=0x7f020003;
	public static final int an_circles_bacground=0x7f020004;
	public static final int an_gauge_bacground=0x7f020005;
	public static final int an_gaugeangle=0x7f020006;
	public static final int an_gaugebrige=0x7f020007;
	public static final int an_gaugefharme=0x7f020008;
	public static final int an_gaugefharme_green=0x7f020009;
	public static final int an_gradient_bar=0x7f02000a;
	public static final int an_gradient_darkgray=0x7f02000b;
	public static final int an_gradient_green=0x7f02000c;
	public static final int an_gradient_red=0x7f02000d;
	public static final int an_gradient_red2=0x7f02000e;
	public static final int an_ic_add=0x7f02000f;
	public static final int an_ic_circle=0x7f020010;
	public static final int an_scalePointer=0x7f020011;
	public static final int an_scalePointer_green=0x7f020012;
	public static final int an_scale_metal_small=0x7f020013;
	public static final int divider_zero_scale=0x7f020014;
	public static final int firmeware_switch_thumb_holo_dark=0x7f020015;
	public static final int firmeware_switch_thumb_holo_light=0x7f020016;
	public static final int firmeware_switch_thumb_holo_no_focus_dark=0x7f020017;
	public static final int firmeware_switch_thumb_holo_no_focus_light=0x7f020018;
	public static final int firmeware_switch_thumb_pressed_holo_dark=0x7f020019;
	public static final int firmeware_switch_thumb_pressed_holo_light=0x7f02001a;
	public static final int firmeware_switch_thumb_selected_holo_dark=0x7f02001b;
	public static final int firmeware_switch_thumb_selected_holo_light=0x7f02001c;
	public static final int firmeware_switch_track_holo_dark_copy=0x7f02001d;
	public static final int firmeware_switch_track_holo_light=0x7f02001e;
	public static final int fuel_pump_mask_green=0x7f02001f;
	public static final int fuel_pump_mask_red=0x7f020020;
	public static final int git_ic_launcher_akp3=0x7f020021;
	public static final int git_ic_launcher_egacy=0x7f020022;
	public static final int git_ic_launcher_extra=0x7f020023;
	public static final int git_ic_launcher_miata=0x7f020024;
	public static final int git_ic_launcher_rs=0x7f020025;
	public static final int git_ic_launcher_tr=0x7f020026;
	public static final int git_ic_launcher_tta=0x7f020027;
	public static final int git_ic_launcher_wb=0x7f020028;
	public static final int git_ic_launcher_xxx=0x7f020029;
	public static final int git_ic_launcher_xxx_tune=0x7f02002a;
	public static final int ic_dash_metal=0x7f02002b;
	public static final int ic_dashboard_fuel_pad=0x7f02002c;
	public static final int ic_dashboard_pad=0x7f02002d;
	public static final int ic_fuel_pump=0x7f02002e;
	public static final int ic_launcher=0x7f02002f;
	public static final int ic_launcher_tune=0x7f020030;
	public static final int ic_menu_cc=0x7f020031;
	public static final int ic_menu_connect=0x7f020032;
	public static final int ic_menu_console=0x7f020033;
	public static final int ic_menu_cylinder_count=0x7f020034;
	public static final int ic_menu_fromxml=0x7f020035;
	public static final int ic_menu_log=0x7f020036;
	public static final int ic_menu_mapbar=0x7f020037;
	public static final int ic_menu_port=0x7f020038;
	public static final int ic_menu_save=0x7f020039;
	public static final int ic_menu_save_dash_frame=0x7f02003a;
	public static final int ic_menu_save_program=0x7f02003b;
	public static final int ic_menu_set_veribs=0x7f02003c;
	public static final int ic_menu_tip=0x7f02003d;
	public static final int ic_menu_zoom_in=0x7f02003e;
	public static final int ic_menu_zoom_out=0x7f02003f;
	public static final int ic_notification=0x7f020040;
	public static final int ic_subcircle_top=0x7f020041;
	public static final int ic_triangle_right=0x7f020042;
	public static final int key_pad_trogle_selector=0x7f020043;
	public static final int logviewerbackground=0x7f020044;
	public static final int logviewerbackgroundpoor=0x7f020045;
	public static final int lv_needl_gradient_formwards=0x7f020046;
	public static final int lv_scale_back_textured=0x7f020047;
	public static final int md_accordon_closed_background=0x7f020048;
	public static final int md_accordon_closed_background_colours=0x7f020049;
	public static final int md_dash_button_background_blue=0x7f02004a;
	public static final int md_dash_button_text_selector_blue=0x7f02004b;
	public static final int md_main_button_fragment_background=0x7f02004c;
	public static final int md_main_button_panel_selector_color=0x7f02004d;
	public static final int md_needl_gradient_formwards=0x7f02004e;
	public static final int md_needl_gradient_green=0x7f02004f;
	public static final int md_needl_gradient_red=0x7f020050;
	public static final int md_needle_gradient_orange=0x7f020051;
	public static final int md_scale_back_textured=0x7f020052;
	public static final int md_speedometer_pad=0x7f020053;
	public static final int md_switch_thumb_holo_dark=0x7f020054;
	public static final int md_switch_thumb_holo_light=0x7f020055;
	public static final int md_switch_thumb_holo_no_focus_dark=0x7f020056;
	public static final int md_switch_thumb_holo_no_focus_light=0x7f020057;
	public static final int md_switch_thumb_pressed_holo_dark=0x7f020058;
	public static final int md_switch_thumb_pressed_holo_light=0x7f020059;
	public static final int md_switch_thumb_selected_holo_dark=0x7f02005a;
	public static final int md_switch_thumb_selected_holo_light=0x7f02005b;
	/**
	 * Declared without an initializer, so this is not a constant variable. It gets 0x7f02005c only
	 * when the static block runs, cannot serve as a case label or annotation value, and reading it
	 * from another class forces Drawable2 to initialize first.
	 */
	public static final int md_switch_track_holo_dark;
	public static final int md_tachometer_pad=0x7f02005d;
	/**
	 * Blank like md_switch_track_holo_dark, while its neighbours _green and _metal are constants.
	 * So a case label naming Drawable2.odv_analogdialbackgroup_green compiles, but the same label
	 * naming Drawable2.odv_analogdialbackgroup does not.
	 */
	public static final int odv_analogdialbackgroup;
	public static final int odv_analogdialbackgroup_green=0x7f02005f;
	public static final int odv_analogdialbackgroup_metal=0x7f020060;
	public static final int odv_digitaldialbackgroup=0x7f020062;
	public static final int odv_digitaldialbackgroup_green=0x7f020063;
	public static final int odv_digitaldialbackgroup_red=0x7f020064;
	/**
	 * Both overlay fields are blank finals. The static block gives them 0x7f020065 and 0x7f020066,
	 * which keeps the rising sequence between odv_digitaldialbackgroup_red at 0x7f020064 and
	 * pd_af_button_gradient at 0x7f020067.
	 */
	public static final int overlay_lr;
	public static final int overlay_up;
	public static final int pd_af_button_gradient=0x7f020067;
	public static final int pd_afr_gauge_gradient=0x7f020068;
	public static final int pd_circles_bacground=0x7f020069;
	public static final int pd_dwell_gauge_gradient=0x7f02006a;
	/**
	 * Adding another blank final needs exactly one matching assignment in the static block. Java
	 * rejects a static final that is left unassigned or is assigned twice, so this declaration and
	 * the block must be changed together.
	 */
	public static final int pd_ignition_advance_gauge_gradient;
	public static final int pd_layer_list_afr_gradient_background;
	public static final int pd_list_afr_gradient=0x7f02006d;
	public static final int pd_required_pulse_width_gradient=0x7f02006e;
	public static final int pd_rpm_display_background_green=0x7f02006f;
	public static final int pdt_afr_clear_gradient;
	public static final int pdt_afr_gauge_gradient;
	public static final int pdt_circles_bacground;
	public static final int pdt_layer_list_afr_gradient_background;
	public static final int pdt_list_afr_crope_gradient;

	static {
		md_switch_track_holo_dark=0x7f02005c;
		odv_analogdialbackgroup=0x7f02005e;
		overlay_lr=0x7f020065;
		overlay_up=0x7f020066;
		pd_ignition_advance_gauge_gradient=0x7f02006b;
		pd_layer_list_afr_gradient_background=0x7f02006c;
		pdt_afr_clear_gradient=0x7f020070;
		pdt_afr_gauge_gradient=0x7f020071;
		pdt_circles_bacground=0x7f020072;
		pdt_layer_list_afr_gradient_background=0x7f020073;
		pdt_list_afr_crope_gradient=0x7f020074;
	}
}
