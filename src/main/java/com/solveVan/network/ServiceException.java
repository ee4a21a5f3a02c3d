package com.solveVan.network;

/**
 * Thrown when a user service call fails or answers with a status other than 200.
 */
public final class ServiceException extends Exception 
{
	public ServiceException(String message) 
	{
		super(message);
	}
}
