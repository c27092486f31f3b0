package zy.puzzle.jigsaw.app115.MMA;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synelor.AdManager.AdHub;
import com.synelor.AdManager.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

// The start (README): opens the launcher activity from the package's launch intent as Android does,
// prints the texts on the screen and writes target/start.png. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// with an ad config server given through the proxy settings, let the fetch the Application
		// started land first, as it would on a later visit to the gallery
		for (int i = 0; i < 50 && System.getProperty("https.proxyHost") != null && !AdHub.getConfigFile().exists(); i++)
			Thread.sleep(100);
		// Follows the launcher the manifest declares instead of naming an activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(launcher, intent).setup().visible().get().getWindow().getDecorView();
		print(screen);
		// The decor view must be laid out; a zero width or height makes createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Relative to the working directory; the target folder must already exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<AppItem> apps = AdHub.getExtendAppList();
		if (apps != null)
			for (AppItem item : apps)
				System.out.println("ad app image: " + item.FileName);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// Hidden views and their children are not on screen, so they are skipped.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println(((TextView) view).getText());
		// Ads carry no text, so the ad layer prints its first child's class instead.
		if (view.getId() == R.id.lladlayer && ((ViewGroup) view).getChildCount() > 0)
			System.out.println("[ad: " + ((ViewGroup) view).getChildAt(0).getClass().getSimpleName() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
