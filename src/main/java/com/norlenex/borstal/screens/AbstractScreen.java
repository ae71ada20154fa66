/*
 * Base for every screen, holding the shared camera, asset manager and optional music along with a
 * paused flag. pause and resume flip that flag and pause or play the music, and dispose releases
 * the music. setData, getResult and setMusic are no-ops that subclasses may override.
 */
package com.norlenex.borstal.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.norlenex.borstal.Borstal;

public abstract class AbstractScreen implements Screen {
	/**
	 * Set to -1, which no real touch pointer index takes, so it can mark that no pointer is
	 * active.
	 */
	public static int NO_POINTER = -1;
	public boolean paused = false;
	public OrthographicCamera camera;
	public AssetManager am;
	public Music music;
	
	public Borstal main;
	
	public AbstractScreen(Borstal main) {
		this.main = main;
		// The asset manager comes from a static field on Borstal rather than from the instance
		// passed in, so every screen shares the same one.
		this.am = Borstal.am;
	}
	
	public abstract int getId();
	public abstract void create();
	public abstract void update(float delta);
	
	public void setData(Object data){};
	public Object getResult(){return null;};
	public void setMusic(String dir) {};
	
	@Override
	public abstract void render(float delta);
	@Override
	public abstract void resize(int width, int height);
	@Override
	public abstract void show();
	@Override
	public abstract void hide();
	@Override
	public void pause() {
		paused = true;
		if(music != null) music.pause();
	}
	@Override
	public void resume() {
		paused = false;
		if(music != null) music.play();
	};
	@Override
	public void dispose() {if(music != null) music.dispose();};
	public abstract boolean isDone();
	
	
	
}
