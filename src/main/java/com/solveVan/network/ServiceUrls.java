package com.solveVan.network;

import java.net.URI;

/**
 * Where the app's online services are. The code names each service by its full URL; one setting,
 * the system property {@link #SERVER_PROPERTY} (for example "http://127.0.0.1:8080"), replaces the
 * scheme, host and port of all of them. Unset, the URLs stay as the code names them.
 */
public final class ServiceUrls {

	public static final String SERVER_PROPERTY = "shadowdash.server";

	private ServiceUrls() {
	}

	public static String resolve(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		// URI.create throws IllegalArgumentException for a malformed URL, but only when the
		// property is set.
		URI uri = URI.create(url);
		// Path and query stay raw, so encoded characters stay encoded. User info and fragment are
		// dropped.
		String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			rest += "?" + uri.getRawQuery();
		}
		// Trailing slashes are cut, so a server ending in '/' and the path "/a?b=1" join without a
		// doubled slash.
		return server.replaceAll("/+$", "") + rest;
	}
}
