package com.solveVan.licensing;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What an activation request tells the activation server: the registration (key and email),
 * the device (name, device id, Bluetooth address) and a comment.
 */
public final class ActivationRequest
{
	/**
	 * Every field starts empty, so an unset field is sent as an empty value and never left out of
	 * the query.
	 */
	private String regKey = "";
	private String email = "";
	private String deviceName = "";
	private String comment = "";
	private String deviceId = "";
	private String bluetoothAddress = "";

	public final void setRegKey( String regKey )
	{
		this.regKey = regKey;
	}

	public final void setEmail( String email )
	{
		this.email = email;
	}

	public final void setDeviceName( String deviceName )
	{
		this.deviceName = deviceName;
	}

	public final void setComment( String comment )
	{
		this.comment = comment;
	}

	public final void setDeviceId( String deviceId )
	{
		this.deviceId = deviceId;
	}

	public final void setBluetoothAddress( String bluetoothAddress )
	{
		this.bluetoothAddress = bluetoothAddress;
	}

	/**
	 * The request as URL query parameters, values encoded, without a leading '?', so further
	 * parameters can follow after '&'.
	 */
	public final String toQueryString()
	{
		// Every parameter is always present, in this order. Encoding turns "A B" into "A+B" and
		// "a@b" into "a%40b".
		return "regKey=" + encode( regKey )
			+ "&email=" + encode( email )
			+ "&deviceName=" + encode( deviceName )
			+ "&comment=" + encode( comment )
			+ "&deviceId=" + encode( deviceId )
			+ "&bluetoothAddress=" + encode( bluetoothAddress );
	}

	@Override
	public final String toString()
	{
		return toQueryString();
	}

	private static String encode( String value )
	{
		// A null set on any field is sent as empty, the same as an unset field.
		if( value == null )
		{
			return "";
		}
		try
		{
			return URLEncoder.encode( value, "UTF-8" );
		}
		catch( UnsupportedEncodingException e )
		{
			// Every Java platform supports UTF-8.
			throw new IllegalStateException( e );
		}
	}
}
