package com.solveVan.network;

/**
 * HttpRequest.send acts only on GET and POST; the other values send nothing.
 */
public enum HttpMethod {
	GET,
	POST,
	PUT,
	DELETE;
}
