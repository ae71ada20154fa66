/*
 * Named integer key codes for controller buttons, for use in key handlers; MENU reuses libGDX's
 * Keys.MENU.
 */
package com.norlenex.borstal.input;

import com.badlogic.gdx.Input.Keys;

public class XPlayKeys {
	public static final int TRIANGLE = 100;
	public static final int SQUARE = 99;
	public static final int CROSS = 23;
	public static final int CIRCLE = 255;
	public static final int START = 108;
	public static final int SELECT = 109;
	public static final int L = 102;
	public static final int R = 103;
	public static final int MENU = Keys.MENU;
}
