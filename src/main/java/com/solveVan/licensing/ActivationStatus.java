package com.solveVan.licensing;

/**
 * The result of a registration check: a status code and a message for the user.
 * Codes: 0 activated, 1 activated but due for renewal with the server, 2 not activated,
 * 3 the registration is activated on its maximum number of devices, 4 the device has no
 * identifiers (set by ActivationManager).
 */
public final class ActivationStatus
{
	/**
	 * These are the codes the server's "status" answer carries; code 4 has no constant here.
	 */
	public static final int VALID = 0;
	public static final int RENEWAL_DUE = 1;
	public static final int NOT_ACTIVATED = 2;
	public static final int DEVICE_LIMIT_EXCEEDED = 3;

	public static final String NOT_ACTIVATED_MESSAGE = "This device is not activated.";

	/**
	 * A new status reads as not activated until it is set.
	 */
	private int status = NOT_ACTIVATED;
	private String message = NOT_ACTIVATED_MESSAGE;

	public final int getStatus()
	{
		return status;
	}

	public final void setStatus( int status )
	{
		this.status = status;
	}

	public final String getMessage()
	{
		return message;
	}

	public final void setMessage( String message )
	{
		this.message = message;
	}
}
