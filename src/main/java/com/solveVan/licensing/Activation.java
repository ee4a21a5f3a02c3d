package com.solveVan.licensing;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * An activation of this device, as stored or as answered by the activation server.
 * <p>
 * The server answers in java.util.Properties text: "status" (an ActivationStatus code),
 * "message" (the reason, for the user) and, when it grants an activation, "activationKey", the
 * key it signed for this device. The means to verify such a signature are not part of this app,
 * so no key verifies: a stored key and a granted one are both refused with
 * InvalidEncryptionException. An Activation therefore only ever carries a refusal of the
 * server, never a valid status.
 */
public final class Activation
{
	/**
	 * A new Activation is a "not activated" refusal until a server answer is read.
	 */
	private int status = ActivationStatus.NOT_ACTIVATED;
	private String message = ActivationStatus.NOT_ACTIVATED_MESSAGE;
	private String activationKey = null;

	public Activation()
	{
	}

	/**
	 * A stored activation key.
	 */
	public Activation( String key ) throws InvalidEncryptionException
	{
		verify( key );
		activationKey = key;
	}

	public final String getActivationKey()
	{
		return activationKey;
	}

	public final void setActivationKey( String key )
	{
		activationKey = key;
	}

	/**
	 * Reads the activation server's answer. An answer that can not be read, or that grants an
	 * activation whose key does not verify, throws InvalidEncryptionException; a refusal is kept
	 * with its status and message.
	 */
	public final void setServerResponse( String response ) throws InvalidEncryptionException
	{
		// A null answer is handled like an unreadable one.
		if( response == null )
		{
			throw new InvalidEncryptionException( "Empty activation response." );
		}
		Properties p = new Properties();
		int code;
		try
		{
			p.load( new StringReader( response ) );
			// A missing "status" reads as "" and fails to parse, so an answer without a status
			// counts as unreadable. Spaces around the number are allowed.
			code = Integer.parseInt( p.getProperty( "status", "" ).trim() );
		}
		catch( IOException e )
		{
			throw new InvalidEncryptionException( "Unreadable activation response." );
		}
		catch( NumberFormatException e )
		{
			throw new InvalidEncryptionException( "Unreadable activation response." );
		}
		if( code == ActivationStatus.VALID || code == ActivationStatus.RENEWAL_DUE )
		{
			String key = p.getProperty( "activationKey" );
			verify( key );
			activationKey = key;
		}
		// Any other code, unknown ones included, is kept as the server sent it. A missing message
		// becomes "".
		status = code;
		message = p.getProperty( "message", "" );
	}

	/**
	 * Package access; ActivationHandler reads these to build an ActivationStatus.
	 */
	final int getStatus()
	{
		return status;
	}

	final String getMessage()
	{
		return message;
	}

	/**
	 * Activation keys are signed by the activation server and this app holds no means to check
	 * that signature, so no key is accepted.
	 */
	private static void verify( String key ) throws InvalidEncryptionException
	{
		throw new InvalidEncryptionException( "The activation key can not be verified." );
	}
}
