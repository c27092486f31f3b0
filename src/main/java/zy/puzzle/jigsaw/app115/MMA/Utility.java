package zy.puzzle.jigsaw.app115.MMA;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utility {
	private static final String SAVE_DIR = "jigsaw";

	// Writes the picture resId as a PNG under external storage and returns its path, or null when
	// storage is not mounted or the file cannot be written.
	public static String SaveSDCard(int resId, Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return null;
		File dir = new File(Environment.getExternalStorageDirectory(), SAVE_DIR);
		// Named after the resource entry, e.g. pic1 gives jigsaw/pic1.png; saving again overwrites
		// it.
		File file = new File(dir, context.getResources().getResourceEntryName(resId) + ".png");
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		try {
			// If the directory cannot be made, opening the file throws and null is returned.
			dir.mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality 100 has no effect.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
					return null;
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	// Asks the media scanner to scan the file so that it shows in the picture gallery.
	public static void MediaFileScan(Context context, String path) {
		// Uses a file Uri, so path must be a local file path, as SaveSDCard returns.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
