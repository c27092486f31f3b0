/*
 * Stores and loads one object with Java serialization; a write reports failure by throwing
 * IOException, while a read turns every failure into null.
 */
package com.synelor.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileObjectUtility {
	public static void setObjectToFile(Object obj, File file) throws IOException
	{
		// Opening the stream creates or truncates the file before anything is written, so a failed
		// write can leave it empty or partial.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try
		{
			out.writeObject(obj);
		}
		finally
		{
			out.close();
		}
	}

	// null when the file is absent or cannot be read back
	public static Object getObjectFromFile(File file)
	{
		if(file==null || !file.exists())
			return null;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try
			{
				return in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch(Exception e)
		{
			// Exception also covers ClassNotFoundException, so any unreadable content gives null,
			// and callers such as GameConfig.readUserScore still check the type of what comes
			// back.
			return null;
		}
	}
}
