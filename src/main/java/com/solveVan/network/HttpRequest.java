/*
 * Builds and runs one HTTP exchange with Apache HttpClient. Callers add parameters, call send with
 * a verb, and then read statusCode, reasonPhrase and responseBody, which classes in this package
 * read as fields directly. send turns the params into a query string for GET or into a form body
 * for POST. It then hands the request to executeRequest, which stores it for abort, runs it on a
 * new client and fills the reply fields.
 */
package com.solveVan.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest 
{
	String url;
	ArrayList<NameValuePair> params;
	ArrayList<NameValuePair> headers;
	String responseBody;
	String reasonPhrase;
	int statusCode;

	/**
	 * Kept volatile so that abort, running on another thread, sees the request that executeRequest
	 * stored.
	 */
	private volatile HttpUriRequest request;

	/**
	 * The url is the service's address as the code names it; ServiceUrls decides where it goes.
	 */
	public HttpRequest(String url)
	{
		this.url = ServiceUrls.resolve(url);
		this.params = new ArrayList<NameValuePair>();
		this.headers = new ArrayList<NameValuePair>();
	}

	/**
	 * Reads the whole body line by line with the platform default charset and ends every line with
	 * "\n", so "a\r\nb" comes back as "a\nb\n". A read error is printed and the text read so far
	 * is returned.
	 */
	private static String readStream(InputStream is) {      
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));      
		StringBuilder sb = new StringBuilder();      
		String line = "";      
		try      
		{      
			while((line = reader.readLine()) != null)      
				sb.append(line+"\n");      
		}      
		catch (IOException e)      
		{      
			e.printStackTrace();      
		}      
		finally      
		{      
			try{is.close();} catch (IOException e) {e.printStackTrace();}      
		}      

		return sb.toString();      
	}

	public final String getReasonPhrase() { return this.reasonPhrase; }

	private void addHeaderPair(String name, String value) { this.headers.add(new BasicNameValuePair(name, value)); }

	public final int getStatusCode() { return this.statusCode; }

	public final String getResponseBody() { return this.responseBody; }

	public void send(HttpMethod method) throws IOException {
		HttpUriRequest hur;

		String query = "";

		switch (method)
		{
		case GET:

			if (!this.params.isEmpty()) {
				query = query + "?";
				for (NameValuePair pair : this.params) {
					// Only values are URL-encoded, as UTF-8 with spaces turned into +; names are
					// added as given.
					String nvp = pair.getName() + "=" + URLEncoder.encode(pair.getValue(), "UTF-8");

					// After the "?" the query has length 1, so the first pair is appended bare and
					// later pairs follow an "&". For example, userId=a and sessionId=b give
					// ?userId=a&sessionId=b.
					if (query.length() > 1)
						query = query + "&" + nvp;
					else
						query = query + nvp;
				}
			}

			hur = new HttpGet(this.url + query);

			for (NameValuePair pair : this.headers) {
				hur.addHeader(pair.getName(), pair.getValue());
			}			

			executeRequest(hur);
			break;
		case POST:

			hur = new HttpPost(this.url);
			for (NameValuePair pair : this.headers) {
				hur.addHeader(pair.getName(), pair.getValue());
			}

			if (!this.params.isEmpty()) {
				((HttpPost)hur).setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
			}
			executeRequest(hur);
			break;
		default: break;
		}
	}

	public final void addParam(String name, String value)
	{
		this.params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Stops the request being sent or read on another thread; send then throws an IOException.
	 */
	public final void abort()
	{
		HttpUriRequest current = this.request;
		if (current != null)
			current.abort();
	}

	protected final void executeRequest(HttpUriRequest request) throws IOException 
	{
		// The request is stored before execute, so a concurrent abort can cancel this call.
		this.request = request;
		// Each call creates a new client, and its connection manager is shut down only in the
		// catch blocks.
		HttpClient client = new DefaultHttpClient();
		try
		{
			HttpResponse hr = client.execute(request);
			this.statusCode = hr.getStatusLine().getStatusCode();
			this.reasonPhrase = hr.getStatusLine().getReasonPhrase();
			HttpEntity entity = hr.getEntity();
			if (entity != null)
			{
				InputStream instream = entity.getContent();
				this.responseBody = readStream(instream);
				instream.close();
			}
		}
		catch (ClientProtocolException e)
		{
			client.getConnectionManager().shutdown();
			e.printStackTrace();
			throw e;
		}
		catch (IOException ex) 
		{
			client.getConnectionManager().shutdown();
			ex.printStackTrace();
			throw ex;
		}
	}
}
