/*
 * Coast block, with type Coast and marked not solid.
 */
package com.norlenex.borstal.blocks;

public class Coast extends Block {
	public Coast(){
		super();
		type = BlockType.Coast;
		solid = false;
	}
}
