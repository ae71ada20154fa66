/*
 * Checks the island campaign's goal and game-over scripts and the win and lose texts they set. It
 * also checks that PlayerInfo saves wins, losses and the most days, so that a new PlayerInfo reads
 * them back, while sending achievements and the score through the activity acting as the social
 * object.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.norlenex.borstal.player.PlayerInfo;

public class GoalTest extends GameTest {

	@Test
	public void goalAndGameOverScripts() {
		assertFalse(campaign.checkGoal());
		assertFalse(campaign.checkGameOver());
		// Day 3 alone meets the goal; the day is then reset so that the next goal check depends
		// only on the radio option.
		campaign.time.day = 3;
		assertTrue(campaign.checkGoal());
		campaign.time.day = 1;

		// Runs the first script of the radio event's call option; it returns null and makes the
		// goal pass with its win text.
		assertNull(campaign.eventManager.runScript(campaign.eventManager.events.get("radio_call").options.get("Call for help").get(0)));
		assertTrue(campaign.checkGoal());
		assertEquals("A voice answers the radio. A boat comes at dawn.", campaign.winText);

		player.setStat("food", 0f);
		player.setStat("life", 0f);
		assertTrue(campaign.checkGameOver());
		assertEquals("You starved.", campaign.loseText);
	}

	@Test
	public void winsLossesAndMostDaysAreSavedAndAchievementsAndScoreGoToTheSocialObject() {
		// A win on day 8 unlocks two achievements and the win on day 4 adds two more. The stored
		// days stay at 8, the larger count, which the printed score also shows.
		campaign.time.day = 8;
		game.playerInfo.campaignWin(campaign);
		assertEquals(Arrays.asList("CggIue_mpkwQAhAG", "CggIue_mpkwQAhAH"), achievements());
		campaign.time.day = 4;
		game.playerInfo.campaignWin(campaign);
		assertEquals(Arrays.asList("CggIue_mpkwQAhAG", "CggIue_mpkwQAhAH", "CggIue_mpkwQAhAI", "CggIue_mpkwQAhAJ"),
				achievements());
		campaign.time.day = 2;
		game.playerInfo.campaignLose(campaign);

		PlayerInfo saved = new PlayerInfo(game.gameSocial);
		assertEquals(2, saved.getCampaignWins("island"));
		assertEquals(1, saved.getCampaignLosses("island"));
		assertEquals(8, saved.getCampaignDays("island"));
		assertEquals("You : 8", MainActivityTest.printedScores(activity));
	}

	private java.util.List<String> achievements() {
		activity.getAchievements();
		return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent
				.getStringArrayListExtra("achievements");
	}
}
