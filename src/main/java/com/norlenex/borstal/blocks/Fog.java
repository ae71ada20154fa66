/*
 * Fog block, with type Fog and marked not solid.
 */
package com.norlenex.borstal.blocks;

public class Fog extends Block {
	public Fog(){
		super();
		type = BlockType.Fog;
		solid = false;
	}
}
