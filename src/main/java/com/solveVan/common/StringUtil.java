package com.solveVan.common;

/**
 * String helpers.
 */
public final class StringUtil
{
	private StringUtil()
	{
	}

	/**
	 * Replaces every occurrence of find in s with replacement.
	 */
	public static String replace( String s, String find, String replacement )
	{
		return s.replace( find, replacement );
	}
}
