/*
 * Saved progress: the highest finished level and the scores per level, written whole by
 * GameConfig.
 */
package zy.puzzle.jigsaw.app115.MMA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserScore implements Serializable {
	private static final long serialVersionUID = 1L;
	// the number of levels finished; levels are 1-based
	public int finishLevel = 0;
	public List<LevelScore> levelScores = new ArrayList<LevelScore>();

	/**
	 * Linear search that returns the first entry for the level, or null when there is none.
	 */
	public LevelScore findLevelScore(int level) {
		for (LevelScore ls : levelScores) {
			if (ls.getLevel() == level)
				return ls;
		}
		return null;
	}
}
