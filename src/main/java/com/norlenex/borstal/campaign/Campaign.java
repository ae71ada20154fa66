/*
 * Holds one campaign: its non-transient fields are read from JSON, and create builds the transient
 * run state. That state includes managers, world, fog, time, weather, player and a BeanShell
 * interpreter. Game rules live in script strings that run with names such as campaign, world,
 * player and weather bound. advanceTime moves time, weather, world and player forward, runs the
 * time script, then checks the goal and game-over scripts and switches to the win or lose screen.
 * setGameScreen must link a screen before those checks or events can reach the display.
 */
package com.norlenex.borstal.campaign;

import bsh.EvalError;
import bsh.Interpreter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.norlenex.borstal.events.Event;
import com.norlenex.borstal.events.EventManager;
import com.norlenex.borstal.items.Item;
import com.norlenex.borstal.items.ItemManager;
import com.norlenex.borstal.life.LifeFormManager;
import com.norlenex.borstal.player.Player;
import com.norlenex.borstal.player.PlayerInfo;
import com.norlenex.borstal.screens.GameLoseScreen;
import com.norlenex.borstal.screens.GameScreen;
import com.norlenex.borstal.screens.GameWinScreen;
import com.norlenex.borstal.world.FogWorld;
import com.norlenex.borstal.world.PlaceManager;
import com.norlenex.borstal.world.Time;
import com.norlenex.borstal.world.Weather;
import com.norlenex.borstal.world.World;

public class Campaign {
	/**
	 * Evaluated once in create, so that scripts can name block, item and world classes and
	 * MathUtils without packages.
	 */
	public static final transient String SCRIPT_IMPORTS = "import com.norlenex.borstal.blocks.*;\n"+
			"import com.norlenex.borstal.items.*;\n"+
			"import com.norlenex.borstal.world.*;\n"+
			"import com.badlogic.gdx.math.MathUtils;";
	//ids
	public String id;
	public String name;
	public String description;
	//places
	public ObjectMap<String, PlaceDef> places = new ObjectMap<String, PlaceDef>(); 
	public ObjectMap<String, PlaceDef> lifeForms = new ObjectMap<String, PlaceDef>(); 
	//scripts to eval
	public String startScript;
	public String moveCompleteScript;
	public String gameOverScript;
	public String goalScript;
	public String advanceTimeScript;
	public String restScript;
	public String exploreScript;
	/**
	 * Hours added to a fresh Time in create and reset.
	 */
	public float startTime;
	
	//state of the game
	public transient LifeFormManager lifeManager;
	public transient EventManager eventManager;
	public transient ItemManager itemManager;
	public transient PlaceManager placeManager;
	public transient World world;
	public transient FogWorld fog;
	public transient Player player;
	public transient GameScreen screen;
	public transient CampaignManager manager;
	public transient Interpreter interpreter;
	protected transient PlayerInfo playerInfo;
	public String tileAlgorithm = "bitmask";
	public boolean hasCoast = false;
	public transient Time time;
	public transient Weather weather;
	/**
	 * Applied only when exactly four values are given, in the order cloudy, drizzle, rain, shower.
	 */
	public Array<Float> weatherParams;
	public transient String dir;
	protected ObjectMap<String, String> params;
	/**
	 * Compared with a uniform random in [0,1): 0.25 fires on about one check in four, and 1 fires
	 * every time.
	 */
	public float eventChance;
	public String introText;
	public String winText;
	public String loseText;

	/**
	 * Order matters: time and weather exist before the player, and places are added after the
	 * player. advanceTime(0) runs the time script and the win and lose checks once before
	 * startScript.
	 */
	public void create() {
		params = new ObjectMap<String, String>();
		interpreter = new Interpreter();
		try {
			interpreter.eval(SCRIPT_IMPORTS);
		} catch (EvalError e) {
			e.printStackTrace();
		}
		itemManager = new ItemManager(null, this);
		eventManager = new EventManager(null, this);
		placeManager = new PlaceManager(null, this);
		lifeManager = new LifeFormManager(null, this);
		world = new World(this);
		fog = new FogWorld(this);
        time = new Time(null);
        time.addHours(startTime);
        weather = new Weather();
        setWeatherParams();
		player = new Player(this);
		world.initPlaces();
		advanceTime(0);
		if(startScript != null){
			runScript(startScript);
		}
	}
	
	public void setWeatherParams(){
		if(weatherParams != null){
			if(weatherParams.size == 4){
				weather.cloudyStart = weatherParams.get(0);
				weather.drizzleStart = weatherParams.get(1);
				weather.rainStart = weatherParams.get(2);
				weather.showerStart = weatherParams.get(3);
			}
		}
	}
	
	/**
	 * Stores val + "", so null becomes "null". It returns val so a script can set a value and use
	 * it in one expression.
	 */
	public Object setParam(String name, Object val){
		params.put(name, val + "");
		return val;
	}
	
	public Object getParam(String name){
		return params.get(name, null);
	}
	
	/**
	 * A missing or non-integer value gives 0; a stored 2.5 becomes "2.5", which fails to parse and
	 * so yields 0.
	 */
	public int getParamInt(String name){
		int res = 0;
		try { res = Integer.parseInt(getParamStr(name)); } catch(Exception e){ }
		return res;
	}
	public float getParamFloat(String name){
		float res = 0;
		try { res = Float.parseFloat(getParamStr(name)); } catch(Exception e){ }
		return res;
	}
	
	public String getParamStr(String name){
		Object res = getParam(name);
		return res == null ? null : res.toString();
	}
	
	/**
	 * Points the managers and time at this screen; this is needed before events, icons or the win
	 * and lose screens can be shown.
	 */
	public void setGameScreen(GameScreen screen){
		this.screen = screen;
		screen.campaign = this;
		itemManager.main = screen;
		eventManager.main = screen;
		placeManager.main = screen;
		time.main = screen.main;
	}
	
	/**
	 * force skips the roll. An event on the player's block wins over a random one. For example,
	 * with eventChance 0.2, a roll of 0.5 returns null without asking the event manager.
	 */
	public Event checkEvent(boolean force){
		Event ev;
		float rand = MathUtils.random();
		if(force || rand <= eventChance){
			if(player.getBlock().event != null){
				ev = player.getBlock().event;
			} else {
				ev = eventManager.randomEvent();
			}
			if(ev != null){
				screen.showEvent(ev);
			}
		} else {
			ev = null;
		}
		return ev;
	}

	public void runEvent(String eventId){
        if(eventManager != null) {
            eventManager.runEvent(eventId);
        }
	}
	
	public boolean checkGoal(){
		return runScriptForResult(goalScript);
	}
	
	public boolean checkGameOver(){
		return runScriptForResult(gameOverScript);
	}
	
	/**
	 * These bindings stay in the interpreter, so later scripts evaluated without rebinding see
	 * them. An error is logged and gives null.
	 */
	public Object runScript(String script){
		Object res;
		try {
			interpreter.set("campaign", this);
			interpreter.set("world", world);
			interpreter.set("player", player);
			interpreter.set("items", itemManager);
			interpreter.set("weather", weather);
			interpreter.set("time", time);
			interpreter.set("em", eventManager);
			res = interpreter.eval(script);
		} catch (EvalError e) {
			Gdx.app.log("Borstal", "Error while running script: \n" + script);
			Gdx.app.log("Borstal", e.getMessage());
			e.printStackTrace();
			res = null;
		}
		return res;
	}
	
	/**
	 * Evaluates with whatever variables were bound last. A script error, or a result that is not
	 * true, gives false.
	 */
	public boolean runScriptForResult(String scr){
		boolean ret = false;
		Object res;
		try {
			res = interpreter.eval(scr);
			ret = Boolean.TRUE.equals(res);
		} catch (EvalError e) {
			e.printStackTrace();
		}
		return ret;
	}

    /**
     * The goal is checked first, so when both scripts are true the game is won. The result is
     * recorded in playerInfo before the screen changes.
     */
    public void checkGameState(){
        if(checkGoal()){
            screen.main.playerInfo.campaignWin(this);
            screen.main.setCurrentScreen(new GameWinScreen(screen.main));
        }else if(checkGameOver()){
            screen.main.playerInfo.campaignLose(this);
            screen.main.setCurrentScreen(new GameLoseScreen(screen.main));
        }
    }

	public void moveComplete(){
		try {
			// This runs with the bindings left by the last script.
			interpreter.eval(moveCompleteScript);
		} catch (EvalError e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With no screen linked yet, as during create, the icon refresh is skipped.
	 */
	public void advanceTime(float hours) {
        time.addHours(hours);
        weather.addHours(hours);
        world.advanceTime(hours);
		player.advanceTime(hours);
		try {
			interpreter.set("campaign", this);
			interpreter.set("world", world);
			interpreter.set("player", player);
			interpreter.set("weather", weather);
			interpreter.set("hours", hours);
			interpreter.eval(advanceTimeScript);
		} catch (EvalError e) {
			e.printStackTrace();
		}
        checkGameState();
        if(screen != null) {
            screen.updateIcons();
        }
	}
	
	public void rest() {
		try {
			interpreter.set("campaign", this);
			interpreter.set("world", world);
			interpreter.set("player", player);
			interpreter.set("terrain", player.getTerrainType());
			interpreter.set("weather", weather);
			interpreter.eval(restScript);
		} catch (EvalError e) {
			e.printStackTrace();
		}
	}
	
	public void explore() {
		try {
			interpreter.set("campaign", this);
			interpreter.set("world", world);
			interpreter.set("player", player);
			interpreter.set("terrain", player.getTerrainType());
			interpreter.set("weather", weather);
			// The imports are added in front of this script again.
			interpreter.eval(SCRIPT_IMPORTS + "\n\n" +exploreScript);
		} catch (EvalError e) {
			e.printStackTrace();
		}
	}
	
	public boolean isEvent(){
		return screen != null && screen.renderer != null && screen.renderer.isDisplayingEvent();
	}
	
	public void replaceItem(Item newItem){
		if(screen != null){
			screen.renderer.showReplaceItem(newItem);
		}
	}
	
	/**
	 * Limits not given in JSON default to distance 0, minDistance 0 and maxDistance 1000.
	 */
	public static class PlaceDef{
		public String location;
		public int minCount;
		public int maxCount;
		public int distance = 0;
		public int minDistance = 0;
		public int maxDistance = 1000;
	}


    public void setIntroText(String text) {
        this.introText = text;
    }

    public void setWinText(String text) {
        this.winText = text;
    }

    public void setLoseText(String text) {
        this.loseText = text;
    }

    /**
     * Rebuilds the same state as create, except that it keeps the interpreter, item, place and
     * life-form managers.
     */
    public void reset() {
		params = new ObjectMap<String, String>();
	    eventManager = new EventManager(null, this);
	    world = new World(this);
	    fog = new FogWorld(this);
	    time = new Time(null);
	    time.addHours(startTime);
	    weather = new Weather();
	    setWeatherParams();
	    player = new Player(this);
	    world.initPlaces();
	    advanceTime(0);
	    if(startScript != null){
		   runScript(startScript);
	    }
	}
}
