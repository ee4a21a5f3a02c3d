/*
 * Checked exception whose message describes why activation failed.
 */
package com.solveVan.android.activation;

public final class ActivationException extends Exception
{
	public ActivationException( String desc )
	{
		super( desc );
	}
}
