/*
 * Declares score, achievement and sign-in calls for a game social service.
 */
package com.norlenex.borstal.gamesoc;

public interface IGameSocial {
	void submitScore(int score, String id);
	void unlockAchievement(String id);
	void getAchievements();
	void getScores();
	void getScoresData();
	boolean getSignedIn();
	void login();
	void logOut();
}
