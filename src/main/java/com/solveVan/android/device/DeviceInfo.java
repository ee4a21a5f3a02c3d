package com.solveVan.android.device;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceInfo
{
	private DeviceInfo()
	{
	}

	/**
	 * The device's maker and model (Build.MANUFACTURER and Build.MODEL), space separated.
	 */
	public static String getDeviceName( Context context )
	{
		// The context is not read; the name comes from Build alone.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
