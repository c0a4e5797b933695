package com.openfeint.api.resource;

import android.util.Log;

import com.openfeint.api.OpenFeint;

/**
 * Stand-in for the OpenFeint SDK's Score, whose service is gone: submitTo logs the score and the
 * leaderboard's id and answers onSuccess(true).
 */
public class Score {
	final long score;
	final String displayText;

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean success);
		public abstract void onFailure(String exceptionMessage);
	}

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		Log.d(OpenFeint.TAG, "submitTo(" + score + ", " + displayText + ", " + leaderboard.id + ")");
		cb.onSuccess(true);
	}
}
