package com.solveVan.shadowdash;

/**
 * Resource ids for flag resources.
 */
public final class FlagResources {
	/**
	 * Must match the id the build assigns; the two flags are consecutive values.
	 */
	public static final int flagResource1 = 2131034112;
	public static final int flagResource2 = 2131034113;
}
