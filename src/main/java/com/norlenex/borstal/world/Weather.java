/*
 * Random-walk weather: a level between 0 and 1 steps every 1 to 3 hours, and the type, sickness
 * factor and rain level are read off that level with the same four thresholds. calcWeather
 * promotes the previous target to current and picks a new target within 0.35 of it, so current
 * lags the target by one change.
 */
package com.norlenex.borstal.world;

import com.badlogic.gdx.math.MathUtils;

public class Weather {

	public static enum WeatherType {
		Clear,
		Cloudy,
		Drizzle, // just after cloudy
		Rain,
		Shower, // just after rain
	}
	
	public float cloudyStart = 0.15f;
	public float drizzleStart = 0.36f;
	public float rainStart = 0.5f;
	public float showerStart = 0.85f;
	
	protected float nextChangeIn = 0;
	
	protected float start;
	protected float target;
	protected float current;
	
	public void addHours(float hours) {
	    // Since DAY_LENGTH is 24, this leaves hours unchanged before update.
	    hours = (hours / Time.DAY_LENGTH) * 24f;
	    update(hours);
	}
	
	public void update(float delta) {
		nextChangeIn -= delta;
		if (nextChangeIn <= 0) {
			calcWeather();
			nextChangeIn = MathUtils.random(1f, 3f);
		}
	}
	
	public void calcWeather() {
		current = target;
		target = MathUtils.clamp(current + MathUtils.random(-0.35f, 0.35f), 0f, 1f);
	}
	
	public WeatherType getType() {
		WeatherType result = WeatherType.Clear;
		if (current > cloudyStart) result = WeatherType.Cloudy;
		if (current > drizzleStart) result = WeatherType.Drizzle;
		if (current > rainStart) result = WeatherType.Rain;
		if (current > showerStart) result = WeatherType.Shower;
		return result;
	}
	
	/**
	 * A level of 0.6 gives type Rain, sickness factor 3 and rain level 2.
	 */
	public float getSicknessFactor() {
	    return (current > showerStart) ? 5 : 
	        ((current > rainStart) ? 3 :
	            ((current > drizzleStart) ? 2 : 1));
	}
	
	public float getRainLevel() {
	    return (current > showerStart) ? 3 : 
	        ((current > rainStart) ? 2 :
	            ((current > drizzleStart) ? 1 : 0));
	}
	
}
