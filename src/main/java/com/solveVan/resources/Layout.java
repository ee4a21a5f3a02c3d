/*
 * Six compile-time int constants, 0x7f040000 to 0x7f040005, rising in declaration order.
 */
package com.solveVan.resources;

public final class Layout {
	public static final int fragment_console=0x7f040000;
	public static final int fragment_dial_channel=0x7f040001;
	public static final int fragment_log_manager=0x7f040002;
	public static final int fragment_network_connector=0x7f040003;
	public static final int fragment_output_channel_display=0x7f040004;
	public static final int fragment_performance_display=0x7f040005;
}
