package com.solveVan.licensing;

/**
 * Thrown when the device offers no identifier (device id or Bluetooth address) to bind an
 * activation to.
 */
public final class DeviceIdException extends Exception
{
	/**
	 * A checked exception, so every caller of addIdentifiers must handle a device without
	 * identifiers.
	 */
	public DeviceIdException( String desc )
	{
		super( desc );
	}
}
