/*
 * Main play screen. create wires keyboard input, shows ads, registers itself with the current
 * campaign and builds a SimpleRenderer, then copies the campaign's managers, world, fog, time,
 * weather and player into fields. The game loop calls update to advance input and then the player,
 * and render passes drawing on to the renderer. Event and inventory calls are also passed to the
 * renderer, so create must run before any of them, initEvent included.
 */
package com.norlenex.borstal.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.IntArray;
import com.norlenex.borstal.Borstal;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.events.Event;
import com.norlenex.borstal.events.EventManager;
import com.norlenex.borstal.input.KeyboardInput;
import com.norlenex.borstal.items.ItemManager;
import com.norlenex.borstal.player.Player;
import com.norlenex.borstal.renderers.SimpleRenderer;
import com.norlenex.borstal.world.FogWorld;
import com.norlenex.borstal.world.Time;
import com.norlenex.borstal.world.Weather;
import com.norlenex.borstal.world.World;

public class GameScreen extends AbstractScreen {

	
	public World world;
	public FogWorld fog;
	public Time time;
	public Weather weather;
	
	public ItemManager itemManager;
	public EventManager eventManager;
	
	public KeyboardInput input;
	public SimpleRenderer renderer;
	
	public Campaign campaign;
	public Player player;
	
	public GameScreen(Borstal main) {
		super(main);
	}

	@Override
	public void create() {
		input = new KeyboardInput(this);
		Gdx.input.setInputProcessor(input);
		
		// Ads are switched on whenever a game starts.
		main.showAds(true);
		
		campaign = main.campaigns.getCurrentCampaign();
		// Gives the campaign a reference back to this screen.
		campaign.setGameScreen(this);
		
		// Built before the world, fog, time, weather and player fields below are set, so during
		// its construction those fields still hold their earlier values, which are null on a new
		// screen.
		renderer = new SimpleRenderer(this);
		
		eventManager = campaign.eventManager;
		itemManager = campaign.itemManager;
		world = campaign.world;
		fog = campaign.fog;
		time = campaign.time;
		weather = campaign.weather;
		player = campaign.player;
		
		// Runs after player and itemManager are copied, so the inventory UI can read them.
		renderer.updateInventoryUI();
				
		// Ordered with room for 10 keys to start; stays null until create has run.
		pressedKeys = new IntArray(true, 10);		
	}
	
	/**
	 * When randomEvent returns null, no event is shown and the campaign waits.
	 */
	public void initEvent() {
		//Get the first event to kick off the campaign
		Event event = campaign.eventManager.randomEvent();
		
		if(event != null) updateEvent(event);
	}
		
	public IntArray pressedKeys;

	@Override
	public void show() {

	}

	@Override
	public void render(float delta) {		
		renderer.render(delta);		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void pause() {

	}

	@Override
	public void dispose() {
		super.dispose();
		// The renderer owns its own stage and skin, so they are released here; this expects create
		// to have built the renderer.
		renderer.stage.dispose();
		renderer.skin.dispose();
	}

	@Override
	public int getId() {
		return Borstal.GAME_SCREEN;
	}

	@Override
	public void resize(int width, int height) {
		renderer.resize(width, height);
	}
	
	public OrthographicCamera getCamera() {
		// renderer is declared as SimpleRenderer, so this test is true whenever it is non-null,
		// and the method returns null only before create.
		if(renderer instanceof SimpleRenderer) return renderer.camera;
		else return null;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void update(float delta) {
		// Input is handled before the player is updated within the same frame.
		input.update(delta);
		player.update(delta);
	}

	public void showEvent(Event event) {
		renderer.showEvent(event);
	}
	
	public void updateEvent(Event event) {
		renderer.updateEvent(event);
	}
	
	public void updateInventoryUI() {
		renderer.updateInventoryUI();
	}
	
	public void updateIcons() {
		renderer.updateIcons();
	}
	
	@Override
	public Object getResult() {
		return false;
	}

}
