package com.solveVan.licensing;

/**
 * Where activations are requested. A request is a GET of the base URL followed by the request's
 * query (ActivationRequest.toQueryString()); the answer is read by Activation.setServerResponse.
 */
public final class ActivationServer
{
	/**
	 * The base ends with '?', so toQueryString's output is appended to it directly.
	 */
	private static final String BASE_URL = "http://www.acme.example/register/Activate?";

	private ActivationServer()
	{
	}

	public static String getBaseUrl()
	{
		return BASE_URL;
	}
}
