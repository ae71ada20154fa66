/*
 * Checks how the event manager draws an event for a terrain, time of day, weather and status. The
 * first pass keeps events whose terrain matches and whose start script passes; the second takes an
 * unfiltered one. One-time events leave the map once drawn, and consequence events are never
 * drawn. Option scripts and campaign.checkEvent's chance roll are also covered.
 */
package com.norlenex.borstal.events;

import static org.junit.Assert.*;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.ArgumentMatchers.any;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.utils.Array;
import com.norlenex.borstal.GameTest;
import com.norlenex.borstal.life.LifeForm;
import com.norlenex.borstal.player.Player.PlayerStatus;
import com.norlenex.borstal.world.Time.DayTime;
import com.norlenex.borstal.world.Weather.WeatherType;

public class EventTest extends GameTest {
	EventManager em;

	@Before
	public void noLifeForms() {
		em = campaign.eventManager;
		// Generated life forms are removed, so start scripts that look for a nearby wolf find none
		// unless a test adds one.
		campaign.world.lifeForms.clear();
	}

	private Event draw(String terrain, DayTime time) {
		return em.randomEvent(terrain, time, WeatherType.Clear, PlayerStatus.Healthy);
	}

	private Array<String> option(String event, String text) {
		return em.events.get(event).options.get(text);
	}

	@Test
	public void theFirstPassNeedsATerrainMatchElseTheSecondPassTakesAnUnfilteredEvent() {
		assertEquals("hut_shelter", draw("hut", DayTime.Noon).id);
		assertEquals("night_chill", draw("places_mainland", DayTime.Night).id);
		// Drawing the same event twice shows that night_chill is not a one-time event.
		assertEquals("night_chill", draw("places_mainland", DayTime.Night).id);
		// wolf_attack matches the terrain, but its start script finds no wolf near
		assertEquals("strange_noise", draw("places_mainland", DayTime.Noon).id);
	}

	@Test
	public void anEventWhoseStartScriptFailsIsNotDrawn() {
		Event hut = em.events.get("hut_shelter");
		hut.startScript = "return true;"; // its function was never defined, as when loading it fails
		assertNotSame(hut, draw("hut", DayTime.Noon));
	}

	@Test
	public void lifeFormsOnThePlayersTileMustBeListedInTheFirstPass() {
		LifeForm wolf = campaign.lifeManager.create("wolf");
		wolf.pos.set(player.pos);
		campaign.world.lifeForms.add(wolf);
		// A wolf on the player's tile must be listed by an event in the first pass; renamed to
		// boar it is no longer listed, and wolf_attack drops out of that pass.
		assertEquals("wolf_attack", draw("places_mainland", DayTime.Noon).id);
		wolf.id = "boar";
		// wolf_attack moved to the end, so the second pass reaches strange_noise first
		assertEquals("strange_noise", draw("places_mainland", DayTime.Noon).id);
	}

	@Test
	public void oneTimeEventsAreRemovedAndConsequencesAreNeverDrawn() {
		// washed_ashore is drawn once and then removed from the events map, so the next coast draw
		// in the morning gives strange_noise.
		assertEquals("washed_ashore", draw("places_coast", DayTime.Morning).id);
		assertFalse(em.events.containsKey("washed_ashore"));
		assertEquals("strange_noise", draw("places_coast", DayTime.Morning).id);

		assertFalse(em.eventNames.contains("wolf_bite", false));
		em.eventNames.clear();
		em.eventNames.add("wolf_bite");
		// With only a consequence event left in the name list, no event is drawn and the result is
		// null.
		assertNull(draw("places_mainland", DayTime.Noon));
	}

	@Test
	public void optionScriptsRunConsequenceEventsAndConditionsHideOptions() {
		// Fight returns a value, wounds the player, takes 0.3 off life and shows the wolf_bite
		// consequence through the renderer.
		Object fight = em.runScript(option("wolf_attack", "Fight").get(0));
		assertNotNull(fight);
		assertTrue(player.isWounded());
		assertEquals(0.7f, player.getStat("life"), 0.001f);
		verify(renderer).updateEvent(em.events.get("wolf_bite"));
		assertNull(em.runScript(option("wolf_attack", "Run").get(0)));

		// Index 1 of an option holds its condition script, which is true only after the lantern is
		// lit.
		String lantern = option("wolf_attack", "Swing the lantern").get(1);
		assertFalse(campaign.runScriptForResult(lantern));
		player.getItem("lantern").use();
		assertTrue(campaign.runScriptForResult(lantern));

		Array<String> firstAid = option("wolf_bite", "Use the first aid kit");
		assertFalse(campaign.runScriptForResult(firstAid.get(1)));
		player.pickupItem(campaign.itemManager.create("medkit"));
		assertTrue(campaign.runScriptForResult(firstAid.get(1)));
		// Index 0 holds the action, which heals the wound and uses up the medkit.
		assertNull(em.runScript(firstAid.get(0)));
		assertFalse(player.isWounded());
		assertFalse(player.hasItem("medkit"));
	}

	@Test
	public void checkEventRollsUnlessForcedAndPrefersTheBlocksOwnEvent() {
		// With chance 0, no event is drawn or shown unless forced; with chance 1, the block's own
		// event is taken over a random one.
		campaign.eventChance = 0f;
		assertNull(campaign.checkEvent(false));
		verify(renderer, never()).showEvent(any());
		assertNotNull(campaign.checkEvent(true));

		campaign.eventChance = 1f;
		Event radio = em.events.get("radio_call");
		player.getBlock().event = radio;
		assertSame(radio, campaign.checkEvent(false));
		verify(renderer).showEvent(radio);
	}
}
