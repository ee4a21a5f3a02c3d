package com.solveVan.licensing;

/**
 * The licensing side of activation: a subclass stores and loads activations and supplies the
 * device's identifiers; validateActivation decides what an activation is worth.
 */
public abstract class ActivationHandler
{
	/**
	 * The activation saved on this device, or null when there is none that can be read.
	 */
	public abstract Activation getStoredActivation();

	/**
	 * Adds the device's identifiers to the request; DeviceIdException when it has none.
	 */
	public abstract ActivationRequest addIdentifiers( ActivationRequest request ) throws DeviceIdException;

	public abstract void saveActivation( Activation activation );

	/**
	 * The status an activation gives. An Activation holds a valid status only with a verified
	 * key, which it never has (see Activation), so this is the server's refusal: not activated,
	 * or the registration's device limit reached.
	 */
	public final ActivationStatus validateActivation( Activation activation )
	{
		// The activation must not be null. Its status and message are copied as they stand, so an
		// Activation never given a server answer reports NOT_ACTIVATED with the default message.
		ActivationStatus status = new ActivationStatus();
		status.setStatus( activation.getStatus() );
		status.setMessage( activation.getMessage() );
		return status;
	}
}
