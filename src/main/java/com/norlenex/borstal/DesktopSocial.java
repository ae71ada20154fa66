package com.norlenex.borstal;

import com.badlogic.gdx.Gdx;
import com.norlenex.borstal.gamesoc.IGameSocial;

/**
 * Stand-in for Google's games service on desktop, where it does not exist: sign-in is local and
 * every call is logged through Gdx.app.log.
 */
public class DesktopSocial implements IGameSocial {
	private boolean signedIn;

	@Override
	public void submitScore(int score, String id) {
		log("submit score " + score + " to " + id);
	}

	@Override
	public void unlockAchievement(String id) {
		log("unlock achievement " + id);
	}

	@Override
	public void getAchievements() {
		log("show achievements");
	}

	@Override
	public void getScores() {
		log("show leaderboards");
	}

	@Override
	public void getScoresData() {
		log("load scores");
	}

	@Override
	public boolean getSignedIn() {
		return signedIn;
	}

	@Override
	public void login() {
		signedIn = true;
		log("signed in");
	}

	@Override
	public void logOut() {
		signedIn = false;
		log("signed out");
	}

	/** Borstal's constructor calls login before the backend has set Gdx.app. */
	private void log(String message) {
		if (Gdx.app != null) {
			Gdx.app.log("Social", message);
		} else {
			System.out.println("Social: " + message);
		}
	}
}
