/*
 * Checks the clock's times of day and its rollover, the achievement unlocked when time runs past
 * day 29, the weather types and factors drawn from the campaign's thresholds, and that advancing
 * campaign time runs the scripts of places, life forms and items.
 */
package com.norlenex.borstal.world;

import static org.junit.Assert.*;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.norlenex.borstal.GameTest;
import com.norlenex.borstal.blocks.Ground;
import com.norlenex.borstal.items.Item;
import com.norlenex.borstal.life.LifeForm;
import com.norlenex.borstal.world.Time.DayTime;
import com.norlenex.borstal.world.Weather.WeatherType;

public class TimeWeatherTest extends GameTest {

	@Test
	public void timeRollsOverTheDayThroughItsDayTimes() {
		Time time = new Time(null);
		// A new clock advanced by 6 hours is at night with no sun; each later step moves it into
		// the next time of day.
		time.addHours(6f);
		assertEquals(DayTime.Night, time.getDayTime());
		assertEquals(0f, time.getSunValue(), 0f);
		float[] steps = { 0.1f, 5f, 3.4f, 4.5f, 3f };
		DayTime[] expected = { DayTime.Morning, DayTime.Noon, DayTime.Afternoon, DayTime.Evening, DayTime.Night };
		for (int i = 0; i < steps.length; i++) {
			time.addHours(steps[i]);
			assertEquals(expected[i], time.getDayTime());
		}
		time.addHours(3f);
		// The hours add up to 25, so the clock wraps past 24 into day 2 at hour 1.
		assertEquals(2, time.day);
		assertEquals(1f, time.time, 0.001f);

		campaign.time.day = 29;
		// A full day from day 29 unlocks the achievement that the shown intent then lists.
		campaign.time.addHours(24f);
		activity.getAchievements();
		assertTrue(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent
				.getStringArrayListExtra("achievements").contains("CggIue_mpkwQAhAK"));
	}

	@Test
	public void weatherTakesItsThresholdsFromTheCampaign() {
		Weather weather = campaign.weather;
		// Each value falls on one side of a campaign threshold; the rain level and sickness factor
		// follow the type, with 1 for drizzle and 3 and 5 for shower.
		weather.current = 0.18f;
		assertEquals(WeatherType.Clear, weather.getType());
		weather.current = 0.4f;
		assertEquals(WeatherType.Cloudy, weather.getType());
		weather.current = 0.45f;
		assertEquals(WeatherType.Drizzle, weather.getType());
		assertEquals(1f, weather.getRainLevel(), 0f);
		weather.current = 0.7f;
		assertEquals(WeatherType.Rain, weather.getType());
		weather.current = 0.9f;
		assertEquals(WeatherType.Shower, weather.getType());
		assertEquals(3f, weather.getRainLevel(), 0f);
		assertEquals(5f, weather.getSicknessFactor(), 0f);
	}

	@Test
	public void advancingTimeRunsThePlacesLifeFormsAndItemsScripts() {
		Place hut = campaign.placeManager.create("hut");
		hut.setParam("supplies", 0);
		campaign.world.places.add(hut);
		int x = (int) player.pos.x, y = (int) player.pos.y;
		// Two ground tiles let the wolf, two tiles away, take one step toward the player.
		campaign.world.set(x + 1, y, new Ground());
		campaign.world.set(x + 2, y, new Ground());
		LifeForm wolf = campaign.lifeManager.create("wolf");
		wolf.pos.set(x + 2, y);
		campaign.world.lifeForms.clear();
		campaign.world.lifeForms.add(wolf);
		Item lantern = player.getItem("lantern");
		lantern.use();

		// Six hours add 0.5 to the hut's supplies, move the wolf to x + 1, burn the lit lantern's
		// oil down to 0.5 and lower food to 0.8. Six more hours empty the oil, and the lantern
		// goes out.
		campaign.advanceTime(6f);
		assertEquals(0.5f, hut.getParamFloat("supplies"), 0.001f);
		assertEquals(x + 1, wolf.pos.x, 0f);
		assertEquals(0.5f, lantern.getParamFloat("oil"), 0.001f);
		assertEquals(0.8f, player.getStat("food"), 0.001f);
		verify(renderer).updateIcons();
		campaign.advanceTime(6f);
		assertEquals(0, lantern.getParamInt("isOn"));
	}
}
