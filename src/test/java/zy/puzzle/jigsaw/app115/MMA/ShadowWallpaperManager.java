package zy.puzzle.jigsaw.app115.MMA;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// Robolectric 4.18.1's own wallpaper shadow needs an API 36 class, so under SDK 35 any wallpaper call
// throws (shared/BUILD.md); this one only keeps the bitmap that is set.
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
	/**
	 * Static so a test can read what was set; tests reset it first.
	 */
	static Bitmap bitmap;

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
		bitmap = fullImage;
		return 1;
	}
}
