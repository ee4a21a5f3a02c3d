package com.solveVan.common;

/**
 * Registration keys. Keys are issued by the maker; how they are derived is not part of this app,
 * so no key is derived here and generate gives null: an offline key check
 * (RegistrationInfo.isRegistrationValid) never passes.
 */
public final class RegKeyUtil
{
	private RegKeyUtil()
	{
	}

	public static String generate( String firstName, String lastName, String serialNo, String extra,
			String email, String version, String year )
	{
		// None of the arguments is read; every call gives null, even with all fields filled.
		return null;
	}
}
