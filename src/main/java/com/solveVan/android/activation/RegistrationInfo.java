/*
 * Holds the user's registration data (names, email, registration key and activation key) as string
 * properties in one shared instance backed by a properties file. loadFromFile must be called to
 * bind the file; setters change only memory until saveRegistration writes every entry back to that
 * file. Getters return an empty string for a missing entry, so callers test for emptiness rather
 * than null. isRegistrationValid compares the stored registration key with one regenerated from
 * the other fields.
 */
package com.solveVan.android.activation;

import com.solveVan.android.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Store Registration information about the current user.
 * 
 */

public final class RegistrationInfo extends Properties
{
	public static final String FIRST_NAME_KEY = "firstName";
	public static final String LAST_NAME_KEY = "lastName";
	public static final String EMAIL_KEY = "email";
	public static final String REG_KEY_PROPERTY = "regKey";
	public static final String ACTIVATION_KEY_PROPERTY = "activationKey";

	/**
	 * Created lazily by the first getInstance call and shared by every later caller.
	 */
	private static RegistrationInfo instance = null;
	
	/**
	 * Bound by loadFromFile; while it is null, saveRegistration writes nothing and returns false.
	 */
	File registrationFile = null;
	
	private RegistrationInfo()
	{
		super();
	}
	
	public static RegistrationInfo getInstance()
	{
		if( instance == null )
		{
			instance = new RegistrationInfo();
		}
		return instance;
	}
	
	/**
	 * Creates the file if needed, then writes every property with a header comment.
	 */
	private void saveToFile( File rFile )
	throws IOException
	{
		if( !rFile.exists() )
		{
			rFile.createNewFile();
		}
		FileOutputStream fOut = new FileOutputStream( rFile );
		this.store( fOut, "Registration information." );
	}

	private String getFirstName()
	{
		return getProperty( FIRST_NAME_KEY, "");
	}
    
	private String getLastName()
	{
		return getProperty( LAST_NAME_KEY, "");
	}
	
	/**
	 * Binds the file even when it does not exist yet, so a later saveRegistration creates it.
	 * Loading merges into the current entries; read errors are logged and leave earlier values in
	 * place.
	 */
	public final void loadFromFile( File rFile )
	{
		registrationFile = rFile;
		if( rFile.exists() )
		{
			try
			{
				FileInputStream fi;
				fi = new FileInputStream( rFile );
				this.load( fi );
			}
			catch (FileNotFoundException e)
			{
				AppLog.error("Registration File not found, but I checked first?? " + rFile.getAbsolutePath() );

				e.printStackTrace();
			}
			catch (IOException e)
			{
				AppLog.error("Error  reading Registration File: " +  e.getMessage() 
						+ ", File: "+ rFile.getAbsolutePath());

				e.printStackTrace();
			}
		}
	}
	
	public final void setFirstName( String firstName )
	{
		setProperty( FIRST_NAME_KEY, firstName );
	}
    
	public final String getEmail()
	{
		return getProperty( EMAIL_KEY, "");
	}

	public final void setLastName( String firstName )
	{
		setProperty( LAST_NAME_KEY, firstName );
	}
	
	
	
	public final String getRegKey()
	{
		return getProperty( REG_KEY_PROPERTY, "");
	}
    
	public final void setEmail( String email )
	{
		setProperty( EMAIL_KEY, email );
	}
	
	public final String getActivationKey()
	{
		return getProperty( ACTIVATION_KEY_PROPERTY, "");
	}

	public final void setRegKey( String regKey )
	{
		setProperty( REG_KEY_PROPERTY, regKey );
	}
	
	public final void setActivationKey( String regKey )
	{
		setProperty( ACTIVATION_KEY_PROPERTY, regKey);
	}

	/**
	 * Returns true once every property has been written to the bound file, and false without
	 * writing when no file is bound; I/O errors propagate to the caller.
	 */
	public final boolean saveRegistration() throws IOException
	{
		if( registrationFile != null )
		{
			if( !registrationFile.exists() )
			{
				registrationFile.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream( registrationFile );
			this.store( fOut, "Registration information." );
			return true;
		}
		return false;
	}
	
	/**
	 * True only when a registration key is stored and it equals the key regenerated from the
	 * names, serial number and email; an empty stored key always fails.
	 */
	public final boolean isRegistrationValid(String serialNo)
	{
		String firstName = this.getProperty(FIRST_NAME_KEY, "");
		String lastName = this.getProperty(LAST_NAME_KEY, "");
		String email = getEmail();
		String regKey = getRegKey();
		
		// Names and email default to empty strings, so missing fields still produce a key to
		// compare; the remaining arguments are fixed values.
		String sRegKey = com.solveVan.common.RegKeyUtil.generate(firstName, lastName, serialNo, "", email, "01", "2015");

		if( regKey.length() > 0 && sRegKey != null && sRegKey.equals( regKey ))
		{
			return true;
		}
		
		return false;
	}
}
