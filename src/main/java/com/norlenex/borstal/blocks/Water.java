/*
 * Water block; the only block kind here marked solid.
 */
package com.norlenex.borstal.blocks;

public class Water extends Block {
	public Water(){
		super();
		solid = true;
		type = BlockType.Water;
	}
}
