/*
 * Robolectric tests of the PicGallery screen in its list and gallery modes: score rows, locked
 * levels, switching modes, saving a picture, setting the wallpaper, starting a level and the
 * default ad. The helpers write the score file and the mode through GameConfig before the activity
 * is built, because the screen reads them when it starts.
 */
package zy.puzzle.jigsaw.app115.MMA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PicGalleryTest {

	/**
	 * Replaces the whole saved score with the given count of finished levels and the given scores.
	 */
	static void saveScore(int finishLevel, LevelScore... scores) throws IOException {
		UserScore userScore = new UserScore();
		userScore.finishLevel = finishLevel;
		for (LevelScore score : scores)
			userScore.levelScores.add(score);
		GameConfig.saveUserScore(userScore);
	}

	/**
	 * Creates, starts, resumes and shows a PicGallery, so its list rows exist for getChildAt.
	 */
	static PicGallery start() {
		return Robolectric.buildActivity(PicGallery.class).setup().visible().get();
	}

	/**
	 * position is a child index, which matches the item position only while the list shows its
	 * first row at the top.
	 */
	static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * Mode 1 is the gallery mode; the mode and the score are saved before the activity starts, so
	 * it opens in that mode.
	 */
	static PicGallery startGalleryMode(int finishLevel) throws IOException {
		GameConfig.savePicGalleryConfig(1);
		saveScore(finishLevel);
		return start();
	}

	@Test
	public void listShowsFinishedScoresAndLockedLevels() throws IOException {
		saveScore(1, new LevelScore(1, 12, 3, 125, 700));
		ListView list = start().findViewById(R.id.gridview);
		assertEquals("1", rowText(list, 0, R.id.tvNo));
		assertEquals("Moves:12", rowText(list, 0, R.id.tvMoves));
		assertEquals("Size:3x3", rowText(list, 0, R.id.tvLevelSize));
		assertEquals("Time:2:05", rowText(list, 0, R.id.tvTimes));
		assertEquals("Score:700", rowText(list, 0, R.id.tvScore));
		assertEquals("Moves: -", rowText(list, 1, R.id.tvMoves));
		ImageView locked = list.getChildAt(1).findViewById(R.id.ItemImage);
		assertEquals(R.drawable.wh, shadowOf(locked.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void galleryButtonsFollowTheSelection() throws IOException {
		PicGallery activity = startGalleryMode(1);
		Gallery gallery = activity.findViewById(R.id.gridview);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ibsavesd).getVisibility());
		gallery.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.ibsavesd).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ibsetwallpaper).getVisibility());
	}

	@Test
	public void galleryHasNoNextLevelOnceAllAreFinished() throws IOException {
		Gallery gallery = startGalleryMode(3).findViewById(R.id.gridview);
		assertEquals(3, gallery.getAdapter().getCount());
	}

	@Test
	public void switchedModeIsSavedOnPauseAndReadOnTheNextVisit() {
		ActivityController<PicGallery> controller = Robolectric.buildActivity(PicGallery.class).setup().visible();
		controller.get().findViewById(R.id.ibSwitch).performClick();
		assertTrue(controller.get().findViewById(R.id.gridview) instanceof Gallery);
		controller.pause();
		assertTrue(start().findViewById(R.id.gridview) instanceof Gallery);
	}

	@Test
	public void returnClosesTheScreen() {
		PicGallery activity = start();
		activity.findViewById(R.id.ibReturn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveWritesThePictureAndAsksForAScan() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startGalleryMode(1).findViewById(R.id.ibsavesd).performClick();
		File file = new File(Environment.getExternalStorageDirectory(), "jigsaw/pic1.png");
		assertTrue(file.length() > 0);
		assertEquals("Picture saved to " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	@Test
	public void saveToastsFailureWhenStorageIsNotMounted() throws IOException {
		startGalleryMode(1).findViewById(R.id.ibsavesd).performClick();
		assertEquals("Could not save the picture: is the SD card mounted?", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wallpaperIsSetFromTheSelectedPicture() throws IOException {
		// The field is static and outlives each test, so it is cleared before the click.
		ShadowWallpaperManager.bitmap = null;
		startGalleryMode(1).findViewById(R.id.ibsetwallpaper).performClick();
		assertNotNull(ShadowWallpaperManager.bitmap);
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapStartsTheNextLevelAndRefusesLaterOnes() {
		PicGallery activity = start();
		ListView list = activity.findViewById(R.id.gridview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("GameType", 0));
		assertEquals(1, started.getIntExtra("level", 0));
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Finish the earlier levels first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void defaultBannerFillsTheAdLayerWithoutAGalleryOrder() {
		LinearLayout ads = start().findViewById(R.id.lladlayer);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}
}
