/*
 * Supplies key material to the licensing layer as a stream: open wraps a fixed text constant in an
 * in-memory byte stream, so each call returns a fresh stream positioned at its start.
 */
package com.solveVan.android.activation;

import com.solveVan.common.keys.KeyStreamProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActivationKeyStream implements KeyStreamProvider
{
	/**
	 * Two newline-terminated lines of comma-separated signed decimal values; open hands these
	 * characters over as ASCII text and leaves all parsing to whoever reads the stream.
	 */
	static final String KEY_DATA =
"0,-61,48,-29,111,21,106,-88,-63,-111,58,20,65,85,-93,-8,-123,-46,80,-102,83,90,92,-123,39,59,-116,-91,-29,-69,8,75,-55,-119,-7,-41,90,-84,68,108,-80,44,35,-22,73,115,16,85,31,41,88,-109,-73,-32,-101,0,-58,-57,-86,-119,19,-28,1,-43,-107,-50,-44,108,12,-19,-25,-11,-58,-126,58,72,102,-127,-126,47,-2,22,-124,-105,73,12,22,48,-17,-56,-96,56,35,-73,-106,-18,105,14,109,75,-75,-26,55,53,-20,-71,-80,-18,-16,54,-101,27,-96,-49,101,-53,-103,1,0,-1,58,-109,-45,99,55,-13,-46,-112,-128,-15,41,44,68,-114,-85,-42,111,16,-47,65,1,49,99,20,108,77,-56,-78,101,93,10,123,83,30,-89,23,93,87,45,73,-85,-28,-118,-55,-23,-78,94,-112,37,56,68,-39,96,-50,112,37,100,-95,-80,125,43,-70,-91,-14,-94,-90,-106,105,-33,26,0,-8,99,-102,-15,100,-30,95,116,60,86,66,-28,-36,-43,54,-52,125,-106,-35,-103,-77,-59,-54,88,-64,-10,-82,84,-110,-85,27,116,109,101,61,-74,46,-46,-22,20,71,-128,18,44,88,-89,34,36,30,-27,-80,38,66,-128,-24,83,77,118,-127,16,-107,120,-36,69,104,-19\n1,0,1\n";
 
	@Override
	public final InputStream open()
	{
		InputStream toReturn = null;
		try {
			// Java requires every platform to support US-ASCII, so the catch below is not expected
			// to run; if it did, the error is logged and open returns null.
			toReturn = new ByteArrayInputStream( KEY_DATA.getBytes("US-ASCII"));
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(ActivationKeyStream.class.getName()).log(Level.SEVERE, null, ex);
		}
		return toReturn;
	}
}
