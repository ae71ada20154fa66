/*
 * Runs the sample writers of the campaign list and of the event and item managers while capturing
 * System.out. It then checks that each wrote its JSON file to external storage with the expected
 * script text, and printed its id and name separated by three spaces.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

public class SampleWritersTest extends GameTest {

	@Test
	public void eachSampleWriterWritesItsFileAndReadsItBack() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		// System.out is restored in finally, so a failing writer does not leave the stream
		// swapped.
		try {
			game.campaigns.test();
			campaign.eventManager.test();
			campaign.itemManager.test();
		} finally {
			System.setOut(out);
		}
		assertTrue(Gdx.files.external("campaigns/borstal.json").readString().contains("campaign.time.day >= 10"));
		assertTrue(Gdx.files.external("events/dead_rabbit.json").exists());
		assertTrue(Gdx.files.external("items/food_ration.json").readString().contains("player.dropItem(this)"));
		String printed = buffer.toString();
		assertTrue(printed.contains("borstal   Borstal"));
		assertTrue(printed.contains("food_box   You found supply crate."));
		assertTrue(printed.contains("food_ration   Food"));
	}
}
