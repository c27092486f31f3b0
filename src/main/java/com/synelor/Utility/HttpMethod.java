/*
 * Small HTTP GET helpers: open connects and rejects any status but 200, copy moves bytes between
 * streams, and httpGet joins the two to return a body as text; NetTools reuses open and copy to
 * download files.
 */
package com.synelor.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpMethod {
	/**
	 * Milliseconds, applied separately to connecting and to reading, so each gets 15 seconds.
	 */
	static final int TIMEOUT = 15000;

	static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request; any code but 200, even 204, disconnects and throws.
		int code = conn.getResponseCode();
		if(code!=HttpURLConnection.HTTP_OK)
		{
			conn.disconnect();
			throw new IOException("HTTP "+code+" for "+url);
		}
		return conn;
	}

	static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buf = new byte[8192];
		int n;
		// Neither stream is closed here; the caller owns both.
		while((n=in.read(buf))>0)
		{
			out.write(buf,0,n);
		}
	}

	// GET the url and return its body as a String
	public static String httpGet(String url) throws IOException
	{
		HttpURLConnection conn = open(url);
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(conn.getInputStream(), body);
			// The body is decoded as UTF-8 whatever charset the response declares.
			return body.toString("UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}
}
