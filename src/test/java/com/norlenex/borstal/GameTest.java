/*
 * Before each test, subclasses get their fields filled in a fixed order: activity, game, new
 * player info and campaign list, then the campaign, then a screen pointed at the campaign's parts.
 * The renderer mock lets tests verify renderer calls without drawing.
 */
package com.norlenex.borstal;

import static org.mockito.Mockito.mock;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.campaign.CampaignManager;
import com.norlenex.borstal.input.KeyboardInput;
import com.norlenex.borstal.player.Player;
import com.norlenex.borstal.player.PlayerInfo;
import com.norlenex.borstal.renderers.SimpleRenderer;
import com.norlenex.borstal.screens.GameScreen;

/**
 * Starts the Android app under Robolectric, then does what Borstal.create, the title screen and
 * GameScreen.create do with the shipped campaign, without GL: the renderer, which needs GL, is a
 * mock that records what the game asks of it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected MainActivity activity;
	protected Borstal game;
	protected Campaign campaign;
	protected GameScreen screen;
	protected SimpleRenderer renderer;
	protected Player player;

	@BeforeClass
	public static void noNatives() {
		// Set before the activity is built, because the Robolectric JVM has none of libGDX's
		// native libraries; it is static, so it runs once per class.
		GdxNativesLoader.disableNativesLoading = true;
	}

	public static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Reads the listener that libGDX's AndroidApplication keeps in its private field named
	 * listener, and casts it to Borstal.
	 */
	public static Borstal borstalOf(MainActivity activity) throws Exception {
		Field listener = AndroidApplication.class.getDeclaredField("listener");
		listener.setAccessible(true);
		return (Borstal) listener.get(activity);
	}

	@Before
	public void startCampaign() throws Exception {
		activity = start();
		game = borstalOf(activity);
		// New objects replace those made during start, so each test begins from fresh player info
		// and campaigns bound to the same social object.
		game.playerInfo = new PlayerInfo(game.gameSocial);
		game.campaigns = new CampaignManager();
		// Seed 7 is set just before create, so the generated island, places and life forms come
		// out the same in every test.
		MathUtils.random.setSeed(7);
		campaign = game.campaigns.create("island");

		screen = new GameScreen(game);
		screen.input = new KeyboardInput(screen);
		// Campaign and screen are linked both ways: the campaign gets the screen here, and the
		// screen gets each campaign part below.
		campaign.setGameScreen(screen);
		renderer = mock(SimpleRenderer.class);
		screen.renderer = renderer;
		screen.eventManager = campaign.eventManager;
		screen.itemManager = campaign.itemManager;
		screen.world = campaign.world;
		screen.fog = campaign.fog;
		screen.time = campaign.time;
		screen.weather = campaign.weather;
		screen.player = player = campaign.player;
	}
}
