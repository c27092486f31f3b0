/*
 * Once per process, gives the application context to AdHub and GameConfig, then starts the online
 * ad config update.
 */
package zy.puzzle.jigsaw.app115.MMA;

import android.app.Application;

import com.synelor.AdManager.AdHub;

public class PuzzleApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AdHub.setContext(this);
		GameConfig.setContext(this);
		AdHub.updateOnlineAdConfig();
	}
}
