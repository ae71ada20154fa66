/*
 * JSON shape of campaigns.json: the campaign directory names to load.
 */
package com.norlenex.borstal.campaign;

import com.badlogic.gdx.utils.Array;

public class Files {
	public Array<String> files;
}
