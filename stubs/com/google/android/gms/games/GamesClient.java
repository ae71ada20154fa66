package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

/**
 * Stand-in for the games client of Google Play games services, which no registry here serves. It
 * keeps the local player's best score of each leaderboard and the unlocked achievement ids on
 * this device; nothing is sent anywhere.
 */
public class GamesClient {
	public static final int STATUS_OK = 0;
	public static final String EXTRA_ACHIEVEMENTS = "achievements";
	public static final String LOCAL_PLAYER = "You";

	private boolean connected;
	private final Map<String, Long> bestScores = new HashMap<String, Long>();
	private final ArrayList<String> achievements = new ArrayList<String>();

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}

	/**
	 * Answers at once with the kept scores of that leaderboard, at most maxResults of them.
	 */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId,
			int span, int leaderboardCollection, int maxResults) {
		ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		Long best = bestScores.get(leaderboardId);
		if (best != null && maxResults > 0) {
			scores.add(new LeaderboardScore(LOCAL_PLAYER, best));
		}
		listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(), new LeaderboardScoreBuffer(scores));
	}

	public void unlockAchievement(String id) {
		if (!achievements.contains(id)) {
			achievements.add(id);
		}
	}

	public Intent getAllLeaderboardsIntent() {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	/**
	 * The intent names the unlocked achievements that the achievements screen shows.
	 */
	public Intent getAchievementsIntent() {
		Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		intent.putStringArrayListExtra(EXTRA_ACHIEVEMENTS, new ArrayList<String>(achievements));
		return intent;
	}
}
