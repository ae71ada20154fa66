/*
 * Checks that loadTilesets collects atlas regions named ground_N under the key ground in order of
 * their number.
 */
package com.norlenex.borstal.renderers;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.ObjectMap;

public class TileSetTest {

	@Test
	public void aTileSetIsOrderedByTheNumberInItsNames() {
		// A Mockito mock with CALLS_REAL_METHODS runs the real loadTilesets without calling a
		// constructor, so no GL is needed and tileSets has to be set by hand.
		SimpleRenderer renderer = mock(SimpleRenderer.class, CALLS_REAL_METHODS);
		renderer.tileSets = new ObjectMap<>();
		TextureAtlas atlas = new TextureAtlas();
		// Regions are added from 15 down to 0, so the order must come from the number. Names 10 to
		// 15 also check that ground_10 is not sorted between ground_1 and ground_2, as plain text
		// order would place it.
		for (int i = 15; i >= 0; i--) {
			AtlasRegion region = mock(AtlasRegion.class);
			region.name = "ground_" + i;
			atlas.getRegions().add(region);
		}
		renderer.loadTilesets(atlas, "ground");
		for (int i = 0; i < 16; i++) {
			assertEquals("ground_" + i, renderer.tileSets.get("ground").get(i).name);
		}
	}
}
