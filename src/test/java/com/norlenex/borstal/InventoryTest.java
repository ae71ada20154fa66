/*
 * Checks inventory rules. Pickup fills the first empty slot, and a full inventory refuses the item
 * and asks the renderer to offer a replacement. Use runs an item's script. Copies made from
 * templates keep their before-use script and empty slots. Dropping by id matches case exactly.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.norlenex.borstal.items.Item;
import com.norlenex.borstal.life.LifeForm;

public class InventoryTest extends GameTest {

	private Item create(String id) {
		return campaign.itemManager.create(id);
	}

	@Test
	public void pickupFillsTheFirstEmptySlotAndAFullInventoryAsksForAReplacement() {
		// The drop leaves slot 1 empty and first among the empty slots, so the medkit lands there.
		player.dropItem(player.items.get(1));
		verify(renderer).updateInventoryUI();
		Item medkit = create("medkit");
		assertTrue(player.pickupItem(medkit));
		assertSame(medkit, player.items.get(1));

		// Slots 3 to 7 take five food, filling all eight slots, so the next pickup is refused.
		for (int i = 3; i < 8; i++) assertTrue(player.pickupItem(create("food")));
		Item another = create("medkit");
		assertFalse(player.pickupItem(another));
		verify(renderer).showReplaceItem(another);
		assertFalse(player.items.contains(another, true));

		Item food = player.items.get(0);
		// replaceItem returns the item it takes out and puts the new one in that slot.
		assertSame(food, player.replaceItem(food, another));
		assertSame(another, player.items.get(0));
	}

	@Test
	public void useRunsTheItemsScript() {
		player.setStat("food", 0.2f);
		// Eating raises food from 0.2 by 0.5 to 0.7, and the used-up food leaves its slot empty.
		assertNull(player.items.get(0).use());
		assertEquals(0.7f, player.getStat("food"), 0.001f);
		assertNull(player.items.get(0));

		Item lantern = player.getItem("lantern");
		assertNull(lantern.use());
		assertEquals(1, lantern.getParamInt("isOn"));
		// Each use toggles the lantern; with its oil at 0, a use leaves it off.
		lantern.use();
		assertEquals(0, lantern.getParamInt("isOn"));
		lantern.setParam("oil", 0);
		lantern.use();
		assertEquals(0, lantern.getParamInt("isOn"));
	}

	@Test
	public void copiesKeepTheBeforeUseScriptAndALifeFormsEmptySlots() {
		campaign.itemManager.items.get("medkit").beforeUseScript = "player.isWounded()";
		Item medkit = create("medkit");
		// The copy carries the changed script, which is false for a player who is not wounded.
		assertFalse(campaign.itemManager.runBeforeUseScript(medkit.beforeUseScript, medkit));

		LifeForm template = campaign.lifeManager.lifeForms.get("wolf");
		template.items.add(create("food"));
		// The null added to the template becomes an empty slot in the copy at index 1, after the
		// food, and the medkit goes there.
		template.items.add(null);
		LifeForm wolf = campaign.lifeManager.create("wolf");
		assertTrue(wolf.pickupItem(medkit));
		assertSame(medkit, wolf.items.get(1));
	}

	@Test
	public void dropByIdClearsOnlyTheFirstExactMatch() {
		player.dropItem("FOOD");
		assertNotNull(player.items.get(0));
		assertTrue(player.hasItem("FOOD"));
		player.dropItem("food");
		assertNull(player.items.get(0));
		assertEquals("food", player.items.get(1).id);
	}
}
