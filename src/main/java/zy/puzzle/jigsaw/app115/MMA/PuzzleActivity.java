/*
 * Runs one level of a swap puzzle: the picture for the level is cut into an N x N grid of pieces,
 * shuffled and shown as a grid of tappable tiles. Taps go through tapTile, which swaps entries of
 * order and redraws the two tiles; pieces and tiles stay fixed while only order changes. When
 * order is back in sequence, finishLevel scores the play, stores it in the saved UserScore and
 * closes the screen.
 */
package zy.puzzle.jigsaw.app115.MMA;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.Random;

public class PuzzleActivity extends Activity {

	private int level;
	/**
	 * Always level + 2: level 3 gives a 5 x 5 board of 25 pieces.
	 */
	private int levelSize;
	// order[place] is the piece shown at that place; the picture is whole when order[place] == place
	int[] order;
	private Bitmap[] pieces;
	private ImageView[] tiles;
	/**
	 * Place of the tile picked by the first tap, or -1 when none is picked.
	 */
	private int selected = -1;
	private int moves = 0;
	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// GameType 2, the only type the gallery passes, plays the 1-based level; level 1 is 3 x 3
		level = getIntent().getIntExtra("level", 1);
		levelSize = level + 2;
		// get(level - 1) needs level to be from 1 to 3, one level for each picture GameConfig
		// lists.
		Bitmap picture = BitmapFactory.decodeResource(getResources(),
				GameConfig.getPuzzleImageResources().get(level - 1).ResId);
		// Integer division drops leftover pixels: a width of 301 with 3 columns gives 100-pixel
		// pieces and leaves the last pixel column unused.
		int w = picture.getWidth() / levelSize;
		int h = picture.getHeight() / levelSize;

		pieces = new Bitmap[levelSize * levelSize];
		order = new int[pieces.length];
		tiles = new ImageView[pieces.length];
		LinearLayout board = new LinearLayout(this);
		board.setOrientation(LinearLayout.VERTICAL);
		for (int row = 0; row < levelSize; row++) {
			LinearLayout line = new LinearLayout(this);
			// Zero size with weight 1 splits the board evenly among the rows here and among the
			// columns below.
			board.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			for (int col = 0; col < levelSize; col++) {
				final int place = row * levelSize + col;
				pieces[place] = Bitmap.createBitmap(picture, col * w, row * h, w, h);
				order[place] = place;
				tiles[place] = new ImageView(this);
				tiles[place].setScaleType(ImageView.ScaleType.FIT_XY);
				tiles[place].setPadding(1, 1, 1, 1);
				tiles[place].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						tapTile(place);
					}
				});
				line.addView(tiles[place], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
		}

		// Shuffles order in place by swapping each place with a random one at or before it, and
		// repeats while the result is solved, so a level never opens finished.
		Random random = new Random();
		do {
			for (int i = order.length - 1; i > 0; i--) {
				swap(i, random.nextInt(i + 1));
			}
		} while (isSolved());
		for (int place = 0; place < order.length; place++) {
			tiles[place].setImageBitmap(pieces[order[place]]);
		}
		setContentView(board);
		// Time counts from the moment the board is shown.
		startTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Changes only order; callers redraw the tiles.
	 */
	private void swap(int a, int b) {
		int piece = order[a];
		order[a] = order[b];
		order[b] = piece;
	}

	private boolean isSolved() {
		for (int place = 0; place < order.length; place++) {
			if (order[place] != place)
				return false;
		}
		return true;
	}

	// The first tap selects a tile, the second swaps it with the selected one: one move a swap.
	private void tapTile(int place) {
		// The first tap marks its tile half transparent.
		if (selected < 0) {
			selected = place;
			tiles[place].setAlpha(0.5f);
			return;
		}
		int first = selected;
		// The selection is cleared before the same-tile check, so tapping one tile twice cancels
		// without a move.
		selected = -1;
		tiles[first].setAlpha(1f);
		if (first == place)
			return;
		swap(first, place);
		moves++;
		tiles[first].setImageBitmap(pieces[order[first]]);
		tiles[place].setImageBitmap(pieces[order[place]]);
		if (isSolved())
			finishLevel();
	}

	private void finishLevel() {
		// Seconds are truncated, so 65.9 counts as 65; a 3 x 3 level solved in 4 moves and 65
		// seconds then scores 900 - 40 - 65 = 795, and the floor keeps the score from going below
		// 0.
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		// fewer moves and less time give a higher score
		int score = Math.max(0, levelSize * levelSize * 100 - moves * 10 - seconds);
		UserScore userScore = GameConfig.readUserScore();
		LevelScore earlier = userScore.findLevelScore(level);
		// Any earlier entry for this level is removed, so the newest play replaces it even when it
		// scored lower.
		if (earlier != null)
			userScore.levelScores.remove(earlier);
		userScore.levelScores.add(new LevelScore(level, moves, levelSize, seconds, score));
		// finishLevel only rises: replaying level 1 after finishing level 2 keeps it at 2.
		if (userScore.finishLevel < level)
			userScore.finishLevel = level;
		// A failed save is only logged and the screen still closes, so that play's score is lost.
		try {
			GameConfig.saveUserScore(userScore);
		} catch (IOException e) {
			Log.e("PuzzleActivity", "cannot save the score", e);
		}
		finish();
	}
}
