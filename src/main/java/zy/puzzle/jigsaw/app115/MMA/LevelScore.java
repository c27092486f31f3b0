/*
 * Immutable result of one finished level, kept in UserScore's list and saved with it through Java
 * serialization.
 */
package zy.puzzle.jigsaw.app115.MMA;

import java.io.Serializable;

public class LevelScore implements Serializable {
	/**
	 * Kept fixed so that saved score files still load after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private int level;
	private int moves;
	private int levelSize;
	private int times;
	private int score;

	// times is in seconds; levelSize is N of the N x N board
	public LevelScore(int level, int moves, int levelSize, int times, int score) {
		this.level = level;
		this.moves = moves;
		this.levelSize = levelSize;
		this.times = times;
		this.score = score;
	}

	public int getLevel() {
		return level;
	}

	public int getMoves() {
		return moves;
	}

	public int getLevelSize() {
		return levelSize;
	}

	public int getTimes() {
		return times;
	}

	public int getScore() {
		return score;
	}
}
