/*
 * Base for drawing one game screen: the constructor takes the screen's world and asset manager
 * once, and render draws the background, then the world, then the hero in that fixed order.
 */
package com.norlenex.borstal.renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.norlenex.borstal.screens.GameScreen;
import com.norlenex.borstal.world.World;

public abstract class Renderer {
	GameScreen main;
	World world;
	
	AssetManager am;

	public Renderer(GameScreen main) {
		this.main = main;
		// Read only once here, so if the screen later assigns a new world this renderer keeps the
		// one it saw at construction.
		this.world = main.world;
		am = main.am;
	}
	
	public void render(float delta) {
		renderBackground(delta);
		renderWorld(delta);
		renderHero(delta);
	}
	
	public abstract void renderHero(float delta);
	public abstract void renderBackground(float delta);
	public abstract void renderWorld(float delta);
	public abstract void resize(int width, int height);

}
