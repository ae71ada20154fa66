/*
 * Android host activity that embeds the game view full-screen and serves as both the ad handler
 * and the game-social handler passed to Borstal. Ad requests may come from the game thread, so
 * they are queued to a handler that changes the ad view's visibility. Sign-in, sign-out, scores
 * and achievements go through a GameHelper, which is created in the constructor and set up before
 * the game exists. Lifecycle and activity results are forwarded to that helper.
 */
package com.norlenex.borstal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdView;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.example.games.basegameutils.GameHelper;
import com.norlenex.borstal.gamesoc.IGameSocial;
import com.norlenex.borstalfull.R;

public class MainActivity extends AndroidApplication implements IActivityRequestHandler, IGameSocial, GameHelper.GameHelperListener{
	protected AdView adView;
    private final int SHOW_ADS = 1;
    private final int HIDE_ADS = 0;
    /**
     * The handler is built while the activity is constructed, on the main thread, so setVisibility
     * runs on the UI thread. Messages are ignored while no ad view is set.
     */
    protected Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (adView != null) {
    			switch (msg.what) {
    			case SHOW_ADS:
    			{
    				adView.setVisibility(View.VISIBLE);
    				break;
    			}
    			case HIDE_ADS:
    			{
    				adView.setVisibility(View.GONE);
    				break;
    			}
    			}
    		}
    	}
    };

    public MainActivity() {
        aHelper = new GameHelper(this);
        aHelper.enableDebugLog(true, "Borstal");
    }
	
    @SuppressLint("NewApi")
	@Override
    public void onCreate (Bundle savedInstanceState) {
        // Note that requestWindowFeature must come before setContentView.
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration ();
        cfg.useGL20 = true;

        RelativeLayout layout = new RelativeLayout(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        // Setup must come before the game is built, because the Borstal constructor calls login,
        // which uses the helper.
        aHelper.setup(this);
        View gameView = this.initializeForView(new Borstal(this, this), cfg);
        layout.addView(gameView);
        
        setContentView(layout);
    }

	private GameHelper aHelper;
	
	@Override
	public void onStart() {
		super.onStart();
		aHelper.onStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		aHelper.onStop();
	}
	
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// The helper receives every result, including those from the request code 105 screens
		// opened below.
		aHelper.onActivityResult(request, response, data);
	}

	@Override
	public void showAds(boolean show) {
		// This only posts a message, so it can be called from the render thread.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public void onSignInFailed() {
		System.out.println("sign in failed");
	}

	@Override
	public void onSignInSucceeded() {
		System.out.println("sign in succeeded");
	}


	@Override
	public void login() {
		try {
			// Sign-in is started on the UI thread because the game calls this from its own thread.
			// Any exception is ignored.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					aHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void logOut() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 aHelper.signOut();
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	public boolean getSignedIn() {
		return aHelper.isSignedIn();
	}
	
	@Override
	public void submitScore(int score, String leaderboard) {
		System.out.println("in submit score");
		
		// The score is posted to the leaderboard whose id comes from the app's string resources,
		// and only while the games client is connected.
		if(aHelper.getGamesClient().isConnected()) {
			aHelper.getGamesClient().submitScore(getString(R.string.leaderboardID), score);
		}
	}
	
	@Override
	public void getScores() {
		if(aHelper.getGamesClient().isConnected()) {
			// Opens the leaderboard screen for a result under request code 105.
			startActivityForResult(aHelper.getGamesClient().getAllLeaderboardsIntent(), 105);
		}
	}
	
    private OnLeaderboardScoresLoadedListener theLeaderboardListener =
			                new OnLeaderboardScoresLoadedListener() {

				// Prints each returned entry's holder name and displayed score.
				@Override
				public void onLeaderboardScoresLoaded(int statusCode,LeaderboardBuffer scoreData,LeaderboardScoreBuffer scores) {System.out.println("In call back");for(int i=0;i<scores.getCount();i++){System.out.println(scores.get(i).getScoreHolderDisplayName() + " : " + scores.get(i).getDisplayScore());
				}
			}
	};

	@Override
	public void getScoresData() {
		if(aHelper.getGamesClient().isConnected()) {
			// The answer arrives asynchronously in theLeaderboardListener.
			aHelper.getGamesClient().loadPlayerCenteredScores(
			theLeaderboardListener, getString(R.string.leaderboardID), 1, 1, 25);
		}
	}
	
	@Override
	public void unlockAchievement(String achievement) {
	   // Maps the game's achievement names to service ids; nothing is sent while the client is
	   // disconnected.
	   if(aHelper.getGamesClient().isConnected()) {
		  String ach = "";
		  if(achievement.equals("resolution")) { ach = "CggIue_mpkwQAhAG"; }
		  else if(achievement.equals("quick_fox")) { ach = "CggIue_mpkwQAhAH"; }
		  else if(achievement.equals("quick_cheetah")) { ach = "CggIue_mpkwQAhAI"; }
		  else if(achievement.equals("yeah_right")) { ach = "CggIue_mpkwQAhAJ"; }
		  else if(achievement.equals("im_a_survivor")) { ach = "CggIue_mpkwQAhAK"; }
		  aHelper.getGamesClient().unlockAchievement(ach);
	   }
	}
	
	@Override
	public void getAchievements() {
		if(aHelper.getGamesClient().isConnected()) {
		  startActivityForResult(aHelper.getGamesClient().getAchievementsIntent(), 105);
		}
	}
	
}
