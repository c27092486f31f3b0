/*
 * Holds the game's static settings and saved progress: the picture list, the list-or-gallery mode
 * in private preferences, and the UserScore serialized to a private file. Every read or write of
 * the preferences or the score file goes through the static context, so setContext must run first,
 * which PuzzleApplication does in onCreate.
 */
package zy.puzzle.jigsaw.app115.MMA;

import android.content.Context;
import android.content.SharedPreferences;

import com.synelor.Utility.FileObjectUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameConfig {
	private static final String PREFS_NAME = "GameConfig";
	private static final String KEY_PIC_GALLERY_MODE = "PicGalleryMode";
	private static final String USER_SCORE_FILE = "userscore.dat";
	private static Context context;

	public static void setContext(Context mContext) {
		context = mContext;
	}

	/**
	 * Builds a new list on each call; PuzzleActivity takes the picture for level n from index n -
	 * 1, so this order sets which picture each level uses.
	 */
	public static List<ImageResource> getPuzzleImageResources() {
		List<ImageResource> list = new ArrayList<ImageResource>();
		list.add(new ImageResource(R.drawable.pic1, null));
		list.add(new ImageResource(R.drawable.pic2, null));
		list.add(new ImageResource(R.drawable.pic3, null));
		return list;
	}

	private static SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// 0 is the list mode, 1 the gallery mode
	public static int getPicGalleryConfig() {
		return getPreferences().getInt(KEY_PIC_GALLERY_MODE, 0);
	}

	public static void savePicGalleryConfig(int mode) {
		// commit writes synchronously; its boolean result is ignored.
		getPreferences().edit().putInt(KEY_PIC_GALLERY_MODE, mode).commit();
	}

	public static UserScore readUserScore() {
		Object obj = FileObjectUtility.getObjectFromFile(context.getFileStreamPath(USER_SCORE_FILE));
		// A missing or unreadable file, or one that holds anything but a UserScore, yields a new
		// UserScore with finishLevel 0.
		return obj instanceof UserScore ? (UserScore) obj : new UserScore();
	}

	public static void saveUserScore(UserScore userScore) throws IOException {
		// Overwrites the whole file; callers handle the IOException.
		FileObjectUtility.setObjectToFile(userScore, context.getFileStreamPath(USER_SCORE_FILE));
	}

	public static boolean isADShow() {
		return true;
	}

	public static boolean isShowAdmob() {
		return true;
	}

	public static String getAdmobId() {
		return "jigsaw-gallery-banner";
	}
}
