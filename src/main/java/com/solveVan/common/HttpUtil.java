package com.solveVan.common;

import com.solveVan.network.ServiceUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests to the app's services. URLs go through ServiceUrls, so a run can point
 * them at another server.
 */
public final class HttpUtil
{
	private static final int TIMEOUT_MS = 15000;

	private HttpUtil()
	{
	}

	/**
	 * GET of the URL; returns the body as UTF-8 text. Any answer other than 200 (OK) is an
	 * IOException.
	 */
	public static String get( String url ) throws IOException
	{
		// openConnection does not contact the server yet, so the timeouts set below still apply.
		HttpURLConnection con = (HttpURLConnection) new URL( ServiceUrls.resolve( url ) ).openConnection();
		try
		{
			con.setConnectTimeout( TIMEOUT_MS );
			con.setReadTimeout( TIMEOUT_MS );
			// getResponseCode sends the request, so the timeouts must be set before this call.
			int code = con.getResponseCode();
			if( code != HttpURLConnection.HTTP_OK )
			{
				throw new IOException( "HTTP " + code + " " + con.getResponseMessage() );
			}
			InputStream in = con.getInputStream();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// read gives -1 at the end of the body, and that ends the loop.
				while( ( n = in.read( buf ) ) > 0 )
				{
					out.write( buf, 0, n );
				}
				return out.toString( "UTF-8" );
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			// Runs on every path, including a non-200 answer and read errors.
			con.disconnect();
		}
	}
}
