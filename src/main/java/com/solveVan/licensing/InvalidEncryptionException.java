package com.solveVan.licensing;

/**
 * Thrown when an activation key or an activation server response can not be read or verified.
 */
public final class InvalidEncryptionException extends Exception
{
	/**
	 * A checked exception: callers of the Activation key constructor and of setServerResponse must
	 * handle a refused key or answer.
	 */
	public InvalidEncryptionException( String desc )
	{
		super( desc );
	}
}
