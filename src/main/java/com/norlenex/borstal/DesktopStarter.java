package com.norlenex.borstal;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop start: runs the game in a window through libGDX's LWJGL backend (x86 only in 0.9.9).
 */
public class DesktopStarter {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.useGL20 = true;
		cfg.width = 800;
		cfg.height = 480;
		cfg.title = "Borstal";
		new LwjglApplication(new Borstal(null, new DesktopSocial()), cfg);
	}
}
