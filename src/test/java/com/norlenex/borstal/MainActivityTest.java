/*
 * Exercises MainActivity as the game's social object under Robolectric, without the game tests'
 * setup. Start must wrap a GL surface view in a layout, make the activity both Gdx.app and the
 * Borstal's social object, and sign in. Achievement names map to fixed ids, and submitted scores
 * come back through the leaderboard listener. Shown screens start for result with request code
 * 105, nothing is sent or shown after logout, and ad messages toggle the ad view through the main
 * looper.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.google.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void noNatives() {
		// Reuses GameTest's switch so that libGDX loads no natives in this class either.
		GameTest.noNatives();
	}

	@Test
	public void startBuildsTheGameViewAroundBorstalAndSignsIn() throws Exception {
		MainActivity activity = GameTest.start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view's first child is the activity's layout, and its first child must be the
		// GL view.
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
		assertSame(activity, Gdx.app);
		Borstal game = GameTest.borstalOf(activity);
		assertSame(activity, game.gameSocial);
		assertTrue(activity.getSignedIn());
	}

	@Test
	public void unlockAchievementMapsEachNameToItsId() {
		MainActivity activity = GameTest.start();
		// Each name unlocks one id, and the intent lists the ids in the order they were unlocked.
		for (String name : new String[] { "resolution", "quick_fox", "quick_cheetah", "yeah_right", "im_a_survivor" }) {
			activity.unlockAchievement(name);
		}
		activity.getAchievements();
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(105, shown.requestCode);
		assertEquals(Arrays.asList("CggIue_mpkwQAhAG", "CggIue_mpkwQAhAH", "CggIue_mpkwQAhAI", "CggIue_mpkwQAhAJ",
				"CggIue_mpkwQAhAK"), shown.intent.getStringArrayListExtra("achievements"));
	}

	@Test
	public void scoresGoToTheLeaderboardAndComeBackToTheListener() {
		MainActivity activity = GameTest.start();
		activity.submitScore(12, null);
		// The lower score 7 does not replace 12, so a single line with 12 is printed.
		activity.submitScore(7, null);
		assertEquals("You : 12", printedScores(activity));

		activity.getScores();
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(105, shown.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shown.intent.getAction());
	}

	@Test
	public void afterLogOutNothingIsSubmittedOrShown() {
		MainActivity activity = GameTest.start();
		activity.logOut();
		assertFalse(activity.getSignedIn());
		activity.submitScore(30, null);
		activity.getScores();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.login();
		assertTrue(activity.getSignedIn());
		// Scores submitted while logged out were dropped, so after signing in again the listener
		// prints nothing.
		assertEquals("", printedScores(activity));
	}

	@Test
	public void adMessagesShowAndHideTheAdView() {
		MainActivity activity = GameTest.start();
		activity.adView = new AdView(activity);
		activity.showAds(true);
		// showAds posts its change to the main thread; idling the looper runs that change before
		// the visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		activity.showAds(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.adView.getVisibility());
	}

	/** The scores that MainActivity's leaderboard listener prints, one "name : score" line each. */
	static String printedScores(MainActivity activity) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The listener writes to System.out, so the stream is swapped to capture its output and
		// restored in finally even if the call throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			activity.getScoresData();
		} finally {
			System.setOut(out);
		}
		// The listener's marker text is removed so only the score lines remain; no output gives
		// the empty string.
		return buffer.toString().replace("In call back", "").trim();
	}
}
