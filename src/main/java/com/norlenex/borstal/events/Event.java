/*
 * Holds one event as loaded from JSON: its text, an optional start script, filter lists for
 * terrain, life form, time, weather and player status, and flags for one-time and consequence
 * events.
 */
package com.norlenex.borstal.events;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.norlenex.borstal.player.Player;
import com.norlenex.borstal.world.Time;
import com.norlenex.borstal.world.Weather;

public class Event {
	
	public String id = "";
	public Array<String> terrain = new Array<String>();
	public Array<String> lifeform = new Array<String>();
	public Array<Time.DayTime> time = new Array<Time.DayTime>();
	public Array<Weather.WeatherType> weather = new Array<Weather.WeatherType>();
	public Array<Player.PlayerStatus> playerStatus = new Array<Player.PlayerStatus>();
	/**
	 * Maps each option label, in insertion order, to a list of strings; the first string of each
	 * is run as a script.
	 */
	public OrderedMap<String, Array<String>> options = new OrderedMap<String, Array<String>>();
	public String text;
	public String startScript;
	public boolean oneTime = false;
	public boolean isConsequence = false;
	
	public Event() {
	}

}
