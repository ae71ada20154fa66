/*
 * Base class for a map cell at grid x,y, with flags and masks the world fills in. It also has
 * empty update and advanceTime hooks.
 */
package com.norlenex.borstal.blocks;

import com.norlenex.borstal.events.Event;
import com.norlenex.borstal.world.Place;
import com.norlenex.borstal.world.World;

public abstract class Block {
	public int x;
	public int y;
	public static final int SIZE = 1;
	public byte bitmask;
	public byte solidMask;
	public Place place;
	public boolean solid;
	public float height;
    public BlockType type;
    public Event event;
    public World world;
	
	public Block(){
		height = 0;
		solid = false;
	}

    public void update(float dt){

    }
	
	/**
	 * Gives "x,y;", so a block at 3,7 yields "3,7;".
	 */
	public String getCode(){
		return x+","+y+";";
	}

    public void advanceTime(float hr){

    }
}
