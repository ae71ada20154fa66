/*
 * Holds interchangeable sounds and plays one picked at random on each call; the shorter play
 * overloads fill in pitch 1 and centre pan 0, and the one with no arguments uses the volume field.
 */
package com.norlenex.borstal.sound;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class AudioSource {

	protected Array<Sound> sounds;
	protected Sound current;
	
	protected Array<String> history;
	
	protected float volume = 1.0f;
	protected boolean looping = false;
	
	public AudioSource() {
		sounds = new Array<Sound>(true, 10);
	}
	
	public void addSound(Sound snd) {
		sounds.add(snd);
	}
	
	public void play(float vol, float pitch, float pan) {
		sounds.get(MathUtils.random(sounds.size - 1)).play(vol, pitch, pan);
	}
	
	public void play(float vol, float pitch) {
		play(vol, pitch, 0);
	}
	
	public void play(float vol) {
		play(vol, 1, 0);
	}
	
	public void play() {
		play(volume, 1, 0);
	}
}
