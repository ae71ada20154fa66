/*
 * Checks that the shipped island campaign is listed under its name and builds its world. The
 * player must start on the mainland, every place must have a template in the place manager, and
 * every life form must stand on a walkable tile. The player holds two food and a lantern in the
 * first three slots, and no error is logged under the game's tag.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import com.norlenex.borstal.world.Place;
import com.norlenex.borstal.life.LifeForm;

public class CampaignTest extends GameTest {

	@Test
	public void theShippedCampaignIsListedAndCreatesItsWorld() {
		assertEquals("The Island", game.campaigns.get("island").name);
		assertTrue(campaign.world.mainland.size > 0);
		assertTrue(campaign.world.isMainland(player.pos.x, player.pos.y));
		assertTrue(campaign.world.places.size >= 3);
		for (Place place : campaign.world.places) {
			assertNotNull(campaign.placeManager.places.get(place.id));
		}
		assertTrue(campaign.world.lifeForms.size >= 1);
		for (LifeForm life : campaign.world.lifeForms) {
			assertTrue(campaign.world.isWalkable(life.pos.x, life.pos.y));
		}
		assertEquals("food", player.items.get(0).id);
		assertEquals("food", player.items.get(1).id);
		assertEquals("lantern", player.items.get(2).id);
		assertTrue(ShadowLog.getLogsForTag("Borstal").stream().noneMatch(l -> l.msg.startsWith("Error")));
	}
}
