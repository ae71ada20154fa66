/*
 * Block kinds; each Block subclass sets one as its type.
 */
package com.norlenex.borstal.blocks;

public enum BlockType {
	Ground, Water, Fog, Coast;
}
