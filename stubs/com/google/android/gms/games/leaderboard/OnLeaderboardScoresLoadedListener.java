package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the score callback of Google Play games services, which no registry here serves.
 */
public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
