/*
 * Checks movement and key commands on the game screen. A direction key starts a one-tile step that
 * clears the fog near the target at once; the position then advances over the following updates,
 * and time moves only when the step completes. Steps onto water or while an event shows are
 * refused. The r and e keys run the rest and explore scripts. Debug keys toggle fog, scroll rain,
 * advance the places and make a new map.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.norlenex.borstal.blocks.BlockType;
import com.norlenex.borstal.blocks.Ground;
import com.norlenex.borstal.blocks.Water;
import com.norlenex.borstal.world.Place;
import com.norlenex.borstal.world.World;

public class MoveTest extends GameTest {

	@Test
	public void aKeyMovesOneStepOntoLandClearsTheFogAndRunsTheMoveScriptOnce() {
		int x = (int) player.pos.x, y = (int) player.pos.y;
		// The tile to the right is made ground so the step is allowed; the tile two away is still
		// fog before the key is pressed.
		campaign.world.set(x + 1, y, new Ground());
		assertEquals(BlockType.Fog, campaign.fog.get(x + 2, y).type);
		float time = campaign.time.time;

		screen.input.keyDown(Keys.D);
		assertNotEquals(BlockType.Fog, campaign.fog.get(x + 2, y).type);
		// After 0.1 the player is partway across. With 0.2 more, 0.3 in all, the step ends at x +
		// 1 and 0.5 hours pass once; a further second of updates adds no time.
		screen.update(0.1f);
		assertTrue(player.pos.x > x && player.pos.x < x + 1);
		assertEquals(time, campaign.time.time, 0.001f);
		screen.update(0.2f);
		assertEquals(x + 1, player.pos.x, 0f);
		assertEquals(time + 0.5f, campaign.time.time, 0.001f);
		screen.update(1f);
		assertEquals(time + 0.5f, campaign.time.time, 0.001f);
	}

	@Test
	public void aStepOntoWaterOrDuringAnEventIsRefused() {
		int x = (int) player.pos.x, y = (int) player.pos.y;
		campaign.world.set(x - 1, y, new Water());
		float time = campaign.time.time;
		screen.input.keyDown(Keys.LEFT);
		// Water refuses the step, so even a full second of updates leaves x unchanged.
		screen.update(1f);
		assertEquals(x, player.pos.x, 0f);

		campaign.world.set(x, y + 1, new Ground());
		// While the renderer reports an event on display, a key toward ground is ignored as well
		// and no time passes.
		org.mockito.Mockito.when(renderer.isDisplayingEvent()).thenReturn(true);
		screen.input.keyDown(Keys.W);
		screen.update(1f);
		assertEquals(y, player.pos.y, 0f);
		assertEquals(time, campaign.time.time, 0f);
	}

	@Test
	public void exploreAndRestKeysRunTheCampaignsScripts() {
		player.setStat("stamina", 0.5f);
		float time = campaign.time.time;
		screen.input.keyTyped('r');
		// Resting takes 4 hours. Stamina ends at 0.8 outdoors, or 1 indoors, minus 4/30; for
		// example 0.8 - 0.133 = 0.667.
		assertEquals(time + 4f, campaign.time.time, 0.001f);
		float rested = player.isOutdoors() ? 0.8f : 1f;
		assertEquals(rested - 4f / 30f, player.getStat("stamina"), 0.001f);

		Place hut = null;
		// Walks the blocks with x = i mod WIDTH and y = i div WIDTH until one belongs to the hut,
		// then puts the player there.
		for (int i = 0; hut == null; i++) {
			com.norlenex.borstal.blocks.Block block = campaign.world.blocks[i % World.WIDTH][i / World.WIDTH];
			if (block.place != null && block.place.id.equals("hut")) {
				hut = block.place;
				player.pos.set(block.x, block.y);
			}
		}
		screen.input.keyTyped('e');
		// Exploring adds one more hour, takes the hut's supplies to zero, puts food into slot 3
		// and shows the hut shelter event.
		assertEquals(time + 5f, campaign.time.time, 0.001f);
		assertEquals(0f, hut.getParamFloat("supplies"), 0f);
		assertEquals("food", player.items.get(3).id);
		verify(renderer).showEvent(campaign.eventManager.events.get("hut_shelter"));
	}

	@Test
	public void debugKeysToggleFogScrollRainAdvanceTheWorldAndMakeANewMap() {
		screen.input.keyTyped('f');
		assertTrue(renderer.renderFog);
		screen.input.keyTyped(']');
		verify(renderer).scrollRain(0.01f);
		screen.input.keyTyped('[');
		verify(renderer).scrollRain(-0.01f);

		Place hut = campaign.placeManager.create("hut");
		campaign.world.places.add(hut);
		hut.setParam("supplies", 0);
		screen.input.keyTyped('t');
		// With supplies at 0, t advances the world by enough to add 1/12 to the hut's supplies.
		assertEquals(1f / 12f, hut.getParamFloat("supplies"), 0.001f);

		com.norlenex.borstal.blocks.Block before = campaign.world.get(15, 10);
		screen.input.keyTyped('g');
		assertNotSame(before, campaign.world.get(15, 10));
		assertTrue(campaign.world.isMainland(player.pos.x, player.pos.y));
		int clear = 0;
		for (int x = 0; x < World.WIDTH; x++)
			for (int y = 0; y < World.HEIGHT; y++)
				if (campaign.fog.get(x, y).type != BlockType.Fog) clear++;
		// After g makes a new map, at most five tiles are free of fog, and the player's own tile
		// is one of them.
		assertTrue(clear <= 5);
		assertNotEquals(BlockType.Fog, campaign.fog.get(player.pos.x, player.pos.y).type);
	}
}
