package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for Google's games helper (BaseGameUtils), which no registry here serves. Sign-in is
 * local, with no account: it connects the games client on this device.
 */
public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final Activity activity;
	private final GamesClient gamesClient = new GamesClient();
	private GameHelperListener listener;
	/** Whether the player signed in and not out, so a restart connects again. */
	private boolean wantsSignIn;
	private boolean debugLog;
	private String debugTag = "GameHelper";

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		debugTag = tag;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (wantsSignIn && !gamesClient.isConnected()) {
			connect();
		}
	}

	public void onStop() {
		gamesClient.disconnect();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		debugLog("activity result: request " + requestCode + ", result " + resultCode);
	}

	public void beginUserInitiatedSignIn() {
		wantsSignIn = true;
		connect();
	}

	public void signOut() {
		wantsSignIn = false;
		gamesClient.disconnect();
		debugLog("signed out");
	}

	public boolean isSignedIn() {
		return gamesClient.isConnected();
	}

	public GamesClient getGamesClient() {
		return gamesClient;
	}

	private void connect() {
		gamesClient.connect();
		debugLog("signed in on " + activity.getLocalClassName());
		listener.onSignInSucceeded();
	}

	private void debugLog(String message) {
		if (debugLog) {
			Log.d(debugTag, message);
		}
	}
}
