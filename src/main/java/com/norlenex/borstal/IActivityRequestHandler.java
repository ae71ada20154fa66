/*
 * Lets the game ask its host platform to show or hide ads.
 */
package com.norlenex.borstal;

public interface IActivityRequestHandler {
	public void showAds(boolean show); 
}
