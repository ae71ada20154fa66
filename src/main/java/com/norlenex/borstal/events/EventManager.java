/*
 * Loads events from a campaign folder, picks one to fire from the current terrain, time, weather
 * and player status, and runs BeanShell scripts against the campaign state. The constructor reads
 * the folder's events.json list, parses each listed file into the events map and defines each
 * start script as a function in the shared interpreter, then builds and shuffles eventNames.
 * randomEvent walks eventNames in order, checks the filters and then the start script, and rotates
 * or removes the chosen name, so the list order keeps recently fired events at the back. runScript
 * binds the campaign objects as script variables before each evaluation.
 */
package com.norlenex.borstal.events;

import bsh.EvalError;
import bsh.Interpreter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.norlenex.borstal.Borstal;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.campaign.Files;
import com.norlenex.borstal.life.LifeForm;
import com.norlenex.borstal.player.Player;
import com.norlenex.borstal.screens.GameScreen;
import com.norlenex.borstal.world.Time;
import com.norlenex.borstal.world.Weather;

public class EventManager {
	
	/**
	 * Every loaded event by id, consequence events included; a later file with the same id
	 * replaces the earlier one.
	 */
	public ObjectMap<String, Event> events = new ObjectMap<String, Event>();
	/**
	 * Ids randomEvent may pick, in the order it tries them; consequence events are left out and
	 * one-time events are dropped once fired.
	 */
	protected Array<String> eventNames = new Array<String>();
	public GameScreen main;
	protected Json json;
	public Campaign campaign;
	/**
	 * Shared with the campaign, so the functions loadFile defines here stay callable by later
	 * scripts.
	 */
	protected Interpreter interpreter;
	
	public EventManager(GameScreen main, Campaign campaign) {
		this.main = main;
		this.json = new Json(); 
		this.campaign = campaign;
		this.interpreter = campaign.interpreter;
		// Loading comes first because prepareNames reads the filled events map and shuffleNames
		// reorders the list it builds.
		this.load(Borstal.FILE_PREFIX+"campaigns/"+campaign.id+"/events");
		prepareNames();
		shuffleNames();
	}
	
	/**
	 * Writes two sample events as pretty-printed JSON to the external events folder, reads the
	 * second back and runs the first script of each of its options.
	 */
	public void test() {
		Event ev = new Event();
		ev.id = "dead_rabbit";
		ev.text = "You found a dead rabbit.";
		
		FileHandle fh = Gdx.files.external("events/" + ev.id + ".json");		
		fh.writeString(json.prettyPrint(ev), false);
		System.out.println(fh.file().getAbsolutePath());
		
		ev.id = "food_box";
		ev.text = "You found supply crate. It is full of food. ";
		ev.terrain.add("food_box");
		ev.options.clear();
		
		fh = Gdx.files.external("events/" + ev.id + ".json");		
		fh.writeString(json.prettyPrint(ev), false);
		
		Event ev2 = json.fromJson(Event.class, fh);
		System.out.println(ev2.id + "   " + ev2.text);
		
		for (String key : ev2.options.keys()) {
			String script = ev2.options.get(key).get(0);
			runScript(script);
		}
	}
	
	/**
	 * Rebinds campaign, world, player, items, weather, time and this manager before each
	 * evaluation so scripts see the current objects; on an evaluation error it logs the script and
	 * message and returns null.
	 */
	public Object runScript(String script) {
		Object o = null;
		try {
			interpreter.set("campaign", campaign);
			interpreter.set("world", campaign.world);
			interpreter.set("player", campaign.player);
			interpreter.set("items", campaign.itemManager);
			interpreter.set("weather", campaign.weather);
			interpreter.set("time", main.time);
			interpreter.set("em", this);
			o = interpreter.eval(script);
		} catch (EvalError e) {
			Gdx.app.log("Borstal", "Error while running script: \n" + script);
			Gdx.app.log("Borstal", e.getMessage());
			e.printStackTrace();
		}
		return o;
	}
	
	public Event randomEvent() {
		return randomEvent(campaign.player.getTerrainType(), campaign.time.getDayTime(), campaign.weather.getType(), campaign.player.getStatus());
	}
	
	/**
	 * Makes up to two passes over eventNames and returns the first event that passes the filters
	 * and whose start script allows it, or null if none does.
	 */
	public Event randomEvent(String terrain, Time.DayTime time, Weather.WeatherType weather, Player.PlayerStatus status) {
		long t = System.currentTimeMillis(); 
		boolean isAdequate;
		Event event;
		for (int i = 0; i < eventNames.size; i++) {
			event = events.get(eventNames.get(i));
			if (event.isConsequence) continue;
			// Events with no terrain, time, weather or status filter are skipped in this pass.
			int filterCount = event.terrain.size + event.time.size + event.weather.size + event.playerStatus.size;
			if (filterCount == 0 ) continue;
			isAdequate = event.terrain.size == 0 || event.terrain.contains(terrain, false);
			// This pass needs the terrain listed explicitly, so an event with an empty terrain
			// list can only be chosen in the second pass.
			boolean terrainAdequate = event.terrain.contains(terrain, false);
			// Only life forms on the player's tile (within 0.01) count, and each one there must be
			// in the event's lifeform list; with none there the check passes. For example,
			// lifeform ["wolf"] fails when a wolf and a deer both stand on the player's tile.
			for (int j = 0; j < campaign.world.lifeForms.size && event.lifeform.size!=0; j++) {
				LifeForm l = campaign.world.lifeForms.get(j);
				if (l == null) continue;
				if (l.pos.epsilonEquals(campaign.player.pos, 0.01f)) {
					isAdequate = isAdequate && event.lifeform.contains(l.id, false);
				}
			}
			isAdequate = isAdequate && (event.time.size == 0 || event.time.contains(time, true));
			isAdequate = isAdequate && (event.weather.size == 0 || event.weather.contains(weather, true));
			isAdequate = isAdequate && (event.playerStatus.size == 0 || event.playerStatus.contains(status, true));
			// The start script is evaluated only after every filter has passed.
			if (isAdequate && terrainAdequate && this.startEventScript(event)) {
				// Remove one-time events
				if (event.oneTime) {
					events.remove(event.id);
					eventNames.removeValue(event.id, false);
				}
				// Move event to the end of array for a new full cycle
				else {
					// For example, names [a, b, c] become [b, c, a] after a fires, so b is tried
					// first next time.
					eventNames.removeValue(event.id, false);
					eventNames.add(event.id);
				}
				Gdx.app.log("Borstal", "Event found in " + (System.currentTimeMillis() - t) + "ms");
				return event;
			}
		}
		
		// If no event has been found, we ignore lifeform
		for (int i = 0; i < eventNames.size; i++) {
			event = events.get(eventNames.get(i));
			if (event.isConsequence) continue;
			// This pass also drops the filter-count and explicit-terrain checks, so events with
			// empty filter lists can match here.
			isAdequate = event.terrain.size == 0 || event.terrain.contains(terrain, false);
			isAdequate = isAdequate && (event.time.size == 0 || event.time.contains(time, true));
			isAdequate = isAdequate && (event.weather.size == 0 || event.weather.contains(weather, true));
			isAdequate = isAdequate && (event.playerStatus.size == 0 || event.playerStatus.contains(status, true));
			if (isAdequate) {
				isAdequate = isAdequate && this.startEventScript(event);
				if (isAdequate) {
					if (event.oneTime) {
						events.remove(event.id);
						eventNames.removeValue(event.id, false);
					}
					else {
						eventNames.removeValue(event.id, false);
						eventNames.add(event.id);
					}
					Gdx.app.log("Borstal", "Event found in " + (System.currentTimeMillis() - t) + "ms");
					return event;	
				}	
			}
		}
		
		Gdx.app.log("Borstal", "No event found in " + (System.currentTimeMillis() - t) + "ms");
		return null;
	}
	
	// Returns true if it's ok to run this event; a script that fails or gives no true does not run it
	public boolean startEventScript(Event ev) {
		if (ev.startScript == null || ev.startScript.equals("")) return true;
		// Calls the function loadFile defined from the start script; for id food_box this
		// evaluates food_boxStartScript().
		return Boolean.TRUE.equals(this.runScript(ev.id + "StartScript()"));	
	}
	
	/**
	 * Unknown ids are ignored; a known event goes to the game screen even if it is a consequence
	 * event absent from eventNames.
	 */
	public void runEvent(String eventId) {
		Event event = events.get(eventId);
		if (event != null) {
			main.updateEvent(event);
		}
	}
	
	/**
	 * Consequence events are left out here, so they can only be reached by id through runEvent.
	 */
	protected void prepareNames() {
		eventNames.clear();
		for (String key : events.keys()) {
			Event event = events.get(key);
			if (event.isConsequence) continue;
			eventNames.add(key);
		}
	}
	
	public void shuffleNames() {
		for (int i = 0; i < eventNames.size; i++) {
			// Swaps each position with a random index from 0 to size - 1 inclusive.
			int toSwitch = MathUtils.random(eventNames.size - 1);
			String ev1 = eventNames.get(i);
			String ev2 = eventNames.get(toSwitch);
			eventNames.set(i, ev2);
			eventNames.set(toSwitch, ev1);
		}
	}
	
	public void load(String path) {
		FileHandle fh = Gdx.files.internal(path);
		long t = System.currentTimeMillis();
		load(fh);
		Gdx.app.log("Borstal", "Events loaded in " + (System.currentTimeMillis() - t) + "ms");
	}
	
	public void load(FileHandle fh) {
		
		// Reads the folder's events.json as a Files object and loads each listed name as a path
		// relative to that folder.
		Files f = json.fromJson(Files.class, Gdx.files.internal(fh.path() + "/events.json"));
		
		for (String file : f.files) {
			loadFile(fh.path() + "/" + file);
		}
		
	}
	
	public void loadDir(String path) {
		FileHandle fh = Gdx.files.internal(path);
		loadDir(fh);
	}
	
	public void loadDir(FileHandle fh) {
		for (FileHandle handle : fh.list()) {
			if (handle.path() != fh.path()) {
				this.loadFile(handle);
			}
		}
	}
	
	public void loadFile(FileHandle fh) {
		Event event = json.fromJson(Event.class, fh);
		// A missing or empty id falls back to the file name without extension, so dead_rabbit.json
		// gets the id dead_rabbit.
		if (event.id == null || event.id.equals("")) {
			event.id = fh.nameWithoutExtension();
		}
		events.put(event.id, event);
		if (event.startScript != null && !event.startScript.equals("")) {
			try {
				// Wraps the script body in a no-argument function named after the id, such as
				// food_boxStartScript() { ... }, for startEventScript to call later; a syntax
				// error is logged and the event stays loaded.
				interpreter.eval(event.id + "StartScript() {" + event.startScript + "}");
			} catch (EvalError e) {
				Gdx.app.error("Borstal", "Error while loading '" + event.id + "' event");
				e.printStackTrace();
			}
		}
	}
	
	public void loadFile(String filepath) {
		loadFile(Gdx.files.internal(filepath));
	}
}
