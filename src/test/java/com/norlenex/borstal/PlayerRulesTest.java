/*
 * Checks that stats falling below zero are taken from life unless exempt, that unset memories read
 * as -1, and that sickness and wounds combine into one status.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;

import org.junit.Test;

import com.norlenex.borstal.player.Player.PlayerStatus;

public class PlayerRulesTest extends GameTest {

	@Test
	public void statsBelowZeroAreTakenFromLifeUnlessExempt() {
		player.setStat("food", 0.1f);
		// Food at 0.1 minus 0.3 stops at 0, and the 0.2 shortfall comes off life, leaving 0.8.
		// Stamina stops at 1 on the way up.
		assertEquals(0f, player.updateStat("food", -0.3f), 0f);
		assertEquals(0.8f, player.getStat("life"), 0.001f);
		assertEquals(1f, player.updateStat("stamina", 0.5f), 0f);
		player.setStatDoesntAffectLife("warmth");
		// Once warmth is exempt, its drop below zero leaves life at 0.8.
		player.updateStat("warmth", -0.5f);
		assertEquals(0.8f, player.getStat("life"), 0.001f);
	}

	@Test
	public void aMemoryNeverStoredReadsAsMinusOne() {
		assertEquals(-1f, player.getMemoryFloat("never"), 0f);
		assertEquals(-1f, campaign.lifeManager.create("wolf").getMemoryFloat("never"), 0f);
	}

	@Test
	public void sicknessAndWoundsAreTrackedApart() {
		player.setWounded(true);
		player.setSick(true);
		// The two flags are set separately and combined into one status; clearing both makes the
		// player healthy.
		assertEquals(PlayerStatus.SickAndWounded, player.getStatus());
		player.setWounded(false);
		assertEquals(PlayerStatus.Sick, player.getStatus());
		player.setWounded(true);
		player.setSick(false);
		assertEquals(PlayerStatus.Wounded, player.getStatus());
		player.setSick(false);
		player.setWounded(false);
		assertTrue(player.isHealthy());
	}
}
