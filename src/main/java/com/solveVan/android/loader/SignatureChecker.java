package com.solveVan.android.loader;

/**
 * Tells a real signature from what a link that echoes its input answers: the signature command
 * itself.
 */
public final class SignatureChecker {

	public static final String EXPECTED = "S";

	private SignatureChecker() {
	}

	public static String normalize(String signature) {
		// Only leading and trailing whitespace is removed, such as a line ending.
		return signature.trim();
	}
}
