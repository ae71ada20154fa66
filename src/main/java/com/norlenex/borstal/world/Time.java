/*
 * Game clock counting hours within a day and days within a year, with the part of day and season
 * derived from them. update and addHours both advance time, roll overflow into addDays and then
 * recompute dayTime, so getDayTime() returns null until one of them has run. The sun and night
 * queries read the same hour boundaries as the part-of-day lookup.
 */
package com.norlenex.borstal.world;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.norlenex.borstal.Borstal;

public class Time {

	public enum Season {
		Spring, Summer, Autumn, Winter
	}
	
	public enum DayTime {
		Morning, // after wake up
		Noon, // after lunch
		Afternoon,
		Evening, // before sleep
		Night, // before wake up
	}
	
	public static final float DAY_LENGTH = 24f; // hours
	public static final int YEAR_DAYS = 999999;
	
	protected DayTime dayTime;
	
	public Season season;
	public int year = 1; // current year
	public int day = 1; // year day
	public float time = 0; // day time, hours
	
	public float morningStart = 6f; // Morning start hour
	/**
	 * With a 24-hour day these give noon at 11.04, afternoon at 14.4, evening at 18.96 and night
	 * at 21.84.
	 */
	public float noonStart = (DAY_LENGTH / 2f) * 0.92f; // Noon start hour
	public float afterNoonStart = (DAY_LENGTH / 2f) * 1.2f; // Afternoon start hour
	public float eveningStart = (DAY_LENGTH / 2f) * 1.58f; // Evening start hour
	public float nightStart = (DAY_LENGTH / 2f) * 1.82f; // Night start hour
	
	protected Interpolation lerp = Interpolation.sine;
	
	public Borstal main;
	
	public Time(Borstal main) {
	    this.main = main;
	}
	
	public void update(float delta) {
		time += delta;
		// Wraps once: 23.5 plus 1 reads 0.5 on the next day, while a time of exactly 24 isn't
		// wrapped.
		if (time > DAY_LENGTH) { // next day
			time = time % DAY_LENGTH;
			addDays(1);
		}
		
		dayTime = getDayTime(time);
	}
	
	public void addHours(float hours) {
	    time += (hours / DAY_LENGTH) * DAY_LENGTH;
	    if (time > DAY_LENGTH) { // next day, or more
            // Can carry several days: 50 hours from midnight adds 2 days and leaves 2.0.
            addDays((int) (time / DAY_LENGTH));
            time = time % DAY_LENGTH;
        }
	    dayTime = getDayTime(time);
	}
	
	private void addDays(int count) {
		day += count;
		if (day > YEAR_DAYS) {
			year++;
			day = day % YEAR_DAYS;
		}
		int seas = day / (YEAR_DAYS / 4);
		season = Season.values()[seas];
		
		// checking achievement time spent
		if (day >= 30) {
		    // Called on every day change once day is 30 or more, not only the first time.
		    main.gameSocial.unlockAchievement("im_a_survivor");
		}

	}
	
	/**
	 * Boundaries are checked in rising order so the last one passed wins; anything up to 6 is
	 * Night.
	 */
	private DayTime getDayTime(float t) {
		DayTime result = DayTime.Night;
		if (t > morningStart) result = DayTime.Morning;
		if (t > noonStart) result = DayTime.Noon;
		if (t > afterNoonStart) result = DayTime.Afternoon;
		if (t > eveningStart) result = DayTime.Evening;
		if (t > nightStart) result = DayTime.Night;
		return result;
	}
	
	public DayTime getDayTime() {
		return dayTime;
	}
	
	public float getDayProgress() {
		return time / DAY_LENGTH;
	}
	
	// sun light effect
	public float getSunValue() {
		float f = 0;
		if (getDayTime(time) != DayTime.Night) {
			// Maps morning start to night start onto 0..1, then rises and falls along a sine
			// curve, peaking at 1 at hour 13.92.
			float progress = (time - morningStart) / (nightStart - morningStart);
			if (progress <= 0.5) {
				f = lerp.apply(0, 1, progress * 2f);
			} else {
				f = lerp.apply(1, 0, (progress - 0.5f) * 2f);
			}
		}
		return f;
	}
	
	public float getTime() {
		return time / DAY_LENGTH * 24f;
	}
	
	public boolean isNight() {
		return time >= nightStart || time <= morningStart;
	}
	
	/**
	 * Minutes aren't zero-padded: 9.25 gives 9:15, but 9.0625 gives 9:3.
	 */
	public String getTimeStr() {
		float val = getTime();
		return "" + (int)val + ":" + (int)((val - MathUtils.floor(val)) * 60);
	}
	
	public float getSunHeight(float t) {
		return 1;
	}
}
