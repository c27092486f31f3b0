/*
 * Downloads one URL into a named file under external storage and creates the folder first when it
 * is missing.
 */
package com.synelor.Utility;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class NetTools {
	// Downloads url into the file fileName of folder, a path under external storage.
	public static void downloadFile(String url, String folder, String fileName) throws IOException
	{
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if(!dir.isDirectory() && !dir.mkdirs())
			throw new IOException("cannot make "+dir);
		// The folder is made before the request, so a failed request can leave an empty folder; a
		// non-200 status throws before the file is opened, so no file is created then.
		HttpURLConnection conn = HttpMethod.open(url);
		try
		{
			OutputStream out = new FileOutputStream(new File(dir, fileName));
			try
			{
				HttpMethod.copy(conn.getInputStream(), out);
			}
			finally
			{
				// A failure while copying leaves a partial file in place.
				out.close();
			}
		}
		finally
		{
			conn.disconnect();
		}
	}
}
