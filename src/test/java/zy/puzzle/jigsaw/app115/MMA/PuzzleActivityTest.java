/*
 * Plays level 1 to the end through tile clicks, then checks the saved score and the gallery rows
 * that follow from it.
 */
package zy.puzzle.jigsaw.app115.MMA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

	@Test
	public void solvingALevelSavesItsScoreAndUnlocksTheNext() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleActivity.class)
				.putExtra("GameType", 2).putExtra("level", 1);
		PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
		// The board is the first child of the content view, as PuzzleActivity passes it to
		// setContentView.
		ViewGroup board = (ViewGroup) ((ViewGroup) puzzle.findViewById(android.R.id.content)).getChildAt(0);
		// tapping the same tile twice only drops the selection
		tile(board, 0).performClick();
		tile(board, 0).performClick();
		// Advancing the clock 65 seconds sets the time, so the expected score is 900 - moves * 10
		// - 65.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
		int moves = 0;
		// Selection sort through the UI: the places before place already hold their own pieces, so
		// the search from place finds the wanted piece, and one swap, counted as one move, puts it
		// at place.
		for (int place = 0; place < puzzle.order.length; place++) {
			int from = place;
			while (puzzle.order[from] != place)
				from++;
			if (from != place) {
				tile(board, place).performClick();
				tile(board, from).performClick();
				moves++;
			}
		}
		// The shuffle never leaves the board solved, so at least one swap is needed.
		assertTrue(moves > 0);
		assertTrue(puzzle.isFinishing());

		UserScore userScore = GameConfig.readUserScore();
		assertEquals(1, userScore.finishLevel);
		LevelScore score = userScore.findLevelScore(1);
		assertEquals(moves, score.getMoves());
		assertEquals(3, score.getLevelSize());
		assertEquals(65, score.getTimes());
		assertEquals(900 - moves * 10 - 65, score.getScore());

		PicGallery gallery = PicGalleryTest.start();
		ListView list = gallery.findViewById(R.id.gridview);
		assertEquals("Moves:" + moves, PicGalleryTest.rowText(list, 0, R.id.tvMoves));
		assertEquals("Score:" + score.getScore(), PicGalleryTest.rowText(list, 0, R.id.tvScore));
		// With level 1 finished, tapping row 1 now starts level 2.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals(2, shadowOf(gallery).getNextStartedActivity().getIntExtra("level", 0));
	}

	/**
	 * Maps a place to row place / 3 and column place % 3, which holds for the 3 x 3 board only.
	 */
	private static View tile(ViewGroup board, int place) {
		return ((ViewGroup) board.getChildAt(place / 3)).getChildAt(place % 3);
	}
}
