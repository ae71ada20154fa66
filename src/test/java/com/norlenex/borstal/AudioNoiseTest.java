/*
 * Checks that an audio source plays exactly one of its added sounds per call, picked at random,
 * with the volume, pitch and pan passed in, or with pitch 1 and pan 0 when only a volume is given.
 * Also checks that the noise helpers stay in their ranges and that perlinNoise1 sums octaves with
 * halving amplitudes.
 */
package com.norlenex.borstal;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import org.junit.Test;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.norlenex.borstal.sound.AudioSource;
import com.norlenex.borstal.world.Noises;

public class AudioNoiseTest {

	@Test
	public void anAudioSourcePlaysOneOfItsSoundsAtRandom() {
		Sound first = mock(Sound.class), second = mock(Sound.class);
		AudioSource source = new AudioSource();
		source.addSound(first);
		source.addSound(second);
		// A fixed seed makes the picks repeatable, and with this seed twenty plays reach both
		// sounds.
		MathUtils.random.setSeed(3);
		for (int i = 0; i < 20; i++) source.play(0.5f, 1.2f, -0.3f);
		verify(first, atLeastOnce()).play(0.5f, 1.2f, -0.3f);
		verify(second, atLeastOnce()).play(0.5f, 1.2f, -0.3f);
		assertEquals(20, plays(first) + plays(second));

		clearInvocations(first, second);
		source.play(0.7f);
		// Only one mock was called, so the one with a single invocation is the one that played.
		Sound played = plays(first) == 1 ? first : second;
		assertEquals(1, plays(first) + plays(second));
		verify(played).play(0.7f, 1f, 0f);
	}

	private static int plays(Sound sound) {
		return mockingDetails(sound).getInvocations().size();
	}

	@Test
	public void noiseValuesStayInTheirRanges() {
		for (int x = -500; x < 500; x++) {
			float n = Noises.noise1(x);
			assertTrue(n > -1f && n <= 1f);
			assertEquals(n, Noises.noise1(x), 0f);
			float s = Noises.smoothedNoise1(x * 0.37f);
			assertTrue(s > -1f && s <= 1f);
			float s01 = Noises.smoothedNoise1_01(x);
			assertTrue(s01 >= 0f && s01 <= 1f);
		}
		assertEquals(2f, Noises.interpolateLinear(2f, 6f, 0f), 0f);
		assertEquals(4f, Noises.interpolateCosine(2f, 6f, 0.5f), 0.001f);
		// Three octaves with persistence 0.5 use frequencies of 1, 2 and 4 times x and amplitudes
		// of 1, 1/2 and 1/4.
		float x = 3.3f, octaves = Noises.interpolatedNoise1(x) + Noises.interpolatedNoise1(2 * x) / 2
				+ Noises.interpolatedNoise1(4 * x) / 4;
		assertEquals(octaves, Noises.perlinNoise1(x, 0.5f, 3), 0.0001f);
	}
}
