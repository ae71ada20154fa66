/*
 * Ground block, with type Ground and marked not solid.
 */
package com.norlenex.borstal.blocks;

public class Ground extends Block {

	public Ground(){
		super();
		type = BlockType.Ground;
		solid = false;
	}
}
