package com.solveVan.android.activation;

/**
 *  Thrown when the activation server rejects the activation information.
 */
public final class InvalidActivationException extends Exception
{
	/**
	 * Carries the server's or decoder's reason, so callers can show it to the user.
	 */
	public InvalidActivationException( String desc ) {
		super( desc );
	}
}
