/*
 * Holds one player's state in a campaign: grid position with a timed, eased step between cells, an
 * eight-slot inventory, clamped 0–1 stats, a string memory store and a combined sick/wounded
 * status. The constructor wires the player into the campaign and takes its world and fog, so both
 * must be set before construction. move() only starts a step; update(delta) must then be called
 * each frame to interpolate pos and, when the step ends, report back through
 * campaign.moveComplete(). Inventory changes ask the campaign screen to refresh its inventory UI.
 */
package com.norlenex.borstal.player;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.norlenex.borstal.blocks.Block;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.items.Item;
import com.norlenex.borstal.world.FogWorld;
import com.norlenex.borstal.world.World;

public class Player {
	
	/**
	 * Sickness and wounds are two independent flags packed into one value; setSick and setWounded
	 * move between these four states.
	 */
	public static enum PlayerStatus {
		Healthy, Wounded, Sick, SickAndWounded;
	}
	
	public Vector2 pos = new Vector2();
	public Array<Item> items = new Array<Item>();
	
	/**
	 * Stat values, kept in 0..1 by updateStat; setStat stores its value unclamped.
	 */
	protected ObjectMap<String,Float> stats = new ObjectMap<String,Float>();
	/**
	 * Every value is stored as its String.valueOf text, so the typed getters parse it back.
	 */
	protected ObjectMap<String,String> memory = new ObjectMap<String,String>();
	/**
	 * Stats listed here do not pass their overflow below zero on to life in updateStat.
	 */
	protected Array<String> statsNotAffectingLife = new Array<String>();
	
	protected Vector2 startPos = new Vector2();
	protected Vector2 targetPos = new Vector2();
	protected boolean isMoving = false;
	protected float moveTime = 0f;
	/**
	 * Seconds a one-cell step takes; update() divides elapsed time by it to get progress.
	 */
	protected float moveDuration = 0.25f;
	
	public Campaign campaign;
	public World world;
	public FogWorld fog;
	
	protected Interpolation lerp;
	
	protected PlayerStatus status;
	
	public Player(Campaign campaign){
		// The player registers itself on the campaign before anything else, and the start point
		// needs world and fog from it.
		campaign.player = this;
		this.campaign = campaign;
		world = campaign.world;
		fog = campaign.fog;
		
		lerp = Interpolation.sine;
		
		// The inventory is a fixed eight slots where null marks an empty slot, so pickup fills
		// holes instead of growing the array.
		for(int i = 0 ; i < 8 ; i++) items.add(null);
		setStat("life",1f);
		setStat("stamina",1f);
		setStat("food",1f);
		status = PlayerStatus.Healthy;
		
		calcStartPoint();
	}
	
	/**
	 * Returns the value it was given, not its stored text.
	 */
	public Object setMemory(String name, Object val){
		memory.put(name, String.valueOf(val));
		return val;
	}
	
	public Object removeMemory(String name){
		return (memory.containsKey(name) ? memory.remove(name) : null);
	}
	
	public Object getMemory(String name){
		return memory.get(name, null);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException on null too, so a missing key and non-numeric
	 * text both give -1.
	 */
	public int getMemoryInt(String name){
		int i = -1;
		try {
			i = Integer.parseInt(getMemoryStr(name));
		} catch (NumberFormatException e){}
		return i;
	}
	
	/**
	 * Returns -1 when the key is missing or the stored text is not a number.
	 */
	public float getMemoryFloat(String name){
		float f = -1f;
		try {
			f = Float.parseFloat(getMemoryStr(name));
		} catch (NumberFormatException | NullPointerException e){}
		return f;
	}
	
	public String getMemoryStr(String name){
		Object res = getMemory(name);
		return (res != null ? res.toString() : null);
	}
	
	public boolean hasMemory(String name){
		return memory.containsKey(name);
	}
	
	/**
	 * With moveDuration 0.25 and frames of 0.1s, progress goes 0.4, 0.8, then 1.2, which snaps pos
	 * to the target and fires moveComplete on the third frame.
	 */
	public void update(float delta){
		if(isMoving){
			moveTime += delta;
			float progress = (moveTime / moveDuration);
			if(progress >= 1f){
				isMoving = false;
				pos.set(targetPos);
				moveComplete();
			} else {
				pos.x = lerp.apply(startPos.x, targetPos.x, progress);
				pos.y = lerp.apply(startPos.y, targetPos.y, progress);
			}
		}
	}
	
	public void advanceTime(float hours){
		for(Item item : items) if(item != null) item.advanceTime(hours);
	}

	public void setStatDoesntAffectLife(String stat){
		statsNotAffectingLife.add(stat);
	}
	
	/**
	 * When a stat drops below zero the shortfall also comes off life: food at 0.2 updated by -0.5
	 * gives -0.3, so life is updated by -0.3 and food is clamped to 0.
	 */
	public float updateStat(String name, float val){
		float v = getStat(name) + val;
		// The name check on life stops the recursive call from recursing again.
		if(!name.equals("life") && v < 0f && !statsNotAffectingLife.contains(name, false)) updateStat("life", v);
		v = MathUtils.clamp(v, 0f, 1f);
		stats.put(name, v);
		return v;
	}
	
	public float setStat(String name, float val){
		stats.put(name, val);
		return val;
	}
	
	public float getStat(String name){
		return stats.get(name, 0f);
	}
	
	public String getStatStr(){
		String result = "";
		// One "name: value" line per stat, in the map's iteration order.
		for(String stat : stats.keys()) result += stat+": "+stats.get(stat)+"\n";
		return result;
	}
	
	public boolean hasItem(String name){
		for(Item item : items) if(item != null && item.id.equalsIgnoreCase(name)) return true;
		return false;
	}
	
	public Item getItem(String name){
		for(Item item : items) if(item != null && item.id.equalsIgnoreCase(name)) return item;
		return null;
	}
	
	/**
	 * Compares every matching item by id, ignoring case; returns -9999 when none match.
	 */
	public float getMaxItemParam(String item, String param){
		float result = -9999f;
		for(Item it : items) if(it != null && it.id.equalsIgnoreCase(item)){
			float tmp = it.getParamFloat(param);
			if(tmp > result) result = tmp;
		}
		return result;
	}
	
	public float getMinItemParam(String item, String param){
		float result = -9999f;
		for(Item it : items) if(it != null && it.id.equalsIgnoreCase(item)){
			float tmp = it.getParamFloat(param);
			// -9999 doubles as the "nothing seen yet" marker, so the first match is always taken;
			// with no match -9999 is returned.
			if(tmp < result || result == -9999f) result = tmp;
		}
		return result;
	}
	
	public void dropItem(Item item){
		// Compares by reference and clears every slot holding that same object.
		for(int i = 0 ; i < items.size ; i++) if(items.get(i) == item){
			items.set(i, null);
		}
		campaign.screen.updateInventoryUI();
	}
	
	/**
	 * Unlike hasItem, the id match here is case-sensitive, and only the first matching slot is
	 * cleared.
	 */
	public void dropItem(String id){
		for(int i = 0 ; i < items.size ; i++) {
			Item it = items.get(i);
			if(it != null){
				if(it.id.equals(id)){
					items.set(i, null);
					campaign.screen.updateInventoryUI();
					break;
				}
			}
		}
	}
	
	public boolean pickupItem(Item item){
		for(int i = 0 ; i < items.size ; i++) if(items.get(i) == null){
			items.set(i, item);
			if(campaign.screen != null) campaign.screen.updateInventoryUI();
			return true;
		}
		// With no free slot the item goes to the campaign's replaceItem and false is returned.
		campaign.replaceItem(item);
		return false;
	}
	
	public Item replaceItem(Item itemToReplace, Item newItem){
		for(int i = 0 ; i < items.size ; i++) if(items.get(i) == itemToReplace){
			items.set(i, newItem);
			campaign.screen.updateInventoryUI();
			return itemToReplace;
		}
		return null;
	}

	/**
	 * Picks a random map edge, starts within four cells of its middle and walks inward one cell at
	 * a time until it reaches mainland, then reveals the fog there.
	 */
	public void calcStartPoint(){
		switch(MathUtils.random(0,3)){
		case 0: //Left
			pos.x = 0f;
			pos.y = World.HEIGHT / 2 + MathUtils.random(-4,4);
			while(!world.isMainland(pos.x, pos.y)) pos.x += 1f;
			break;
		case 1: //Top
			pos.x = World.WIDTH / 2 + MathUtils.random(-4,4);
			pos.y = 0f;
			while(!world.isMainland(pos.x, pos.y)) pos.y += 1f;
			break;
		case 2: //Right
			pos.x = World.WIDTH-1;
			pos.y = World.HEIGHT / 2 + MathUtils.random(-4,4);
			while(!world.isMainland(pos.x, pos.y)) pos.x -= 1f;
			break;
		case 3: //Bottom
			pos.x = World.WIDTH / 2 + MathUtils.random(-4,4);
			pos.y = World.HEIGHT-1;
			while(!world.isMainland(pos.x, pos.y)) pos.y -= 1f;
			break;
		}
		discover(pos.x, pos.y);
	}
	
	/**
	 * Ignored while a step is running or a campaign event is active; the fog is revealed around
	 * the target as soon as the step starts.
	 */
	public void move(int dx, int dy){
		if(!isMoving && !campaign.isEvent()){
			startPos.set(pos);
			targetPos.set((pos.x + dx), (pos.y + dy));
			if(world.isWalkable(targetPos.x, targetPos.y)){
				isMoving = true;
				moveTime = 0f;
				discover(targetPos.x, targetPos.y);
			}
		}
	}
	
	public void moveComplete(){
		campaign.moveComplete();
	}
	
	/**
	 * Reveals the cell and its four direct neighbours.
	 */
	public void discover(float x, float y){
		fog.discover(x, y);
		fog.discover(x - 1f, y);
		fog.discover(x + 1f, y);
		fog.discover(x, y - 1f);
		fog.discover(x, y + 1f);
	}
	
	public String getTerrainType(){
		Block bl = world.get(pos.x, pos.y);
		// Cells without a place fall back to a coast or mainland key chosen by the block bitmask.
		return (bl.place == null ? (bl.bitmask < 15 ? "places_coast" : "places_mainland") : bl.place.id);
	}
	
	public boolean isSpecialPlace(){
		Block bl = world.get(pos.x, pos.y);
		return bl.place != null && bl.place.isSpecial;
	}
	
	public Block getBlock(){
		return world.get(pos.x, pos.y);
	}
	
	public boolean isOutdoors(){
		Block bl = world.get(pos.x, pos.y);
		// Cells without a place count as outdoors.
		return (bl.place == null ? true : bl.place.isOutdoors);
	}
	
	/** Returns the status of the player
	 *  @return The status of the player.
	 */
	public PlayerStatus getStatus(){
		return status;
	}
	
	public void setSick(boolean val){
		switch(status){
		case Healthy:
			if(val) status = PlayerStatus.Sick;
			break;
		case Wounded:
			if(val) status = PlayerStatus.SickAndWounded;
			break;
		case Sick:
			if(!val) status = PlayerStatus.Healthy;
			break;
		case SickAndWounded:
			if(!val) status = PlayerStatus.Wounded;
			break;
		}
	}
	
	public void setWounded(boolean val){
		switch(status){
		case Healthy:
			if(val) status = PlayerStatus.Wounded;
			break;
		case Wounded:
			if(!val) status = PlayerStatus.Healthy;
			break;
		case Sick:
			if(val) status = PlayerStatus.SickAndWounded;
			break;
		case SickAndWounded:
			if(!val) status = PlayerStatus.Sick;
			break;
		}
	}
	
	public boolean isSick(){
		return (status == PlayerStatus.Sick || status == PlayerStatus.SickAndWounded);
	}
	
	public boolean isWounded(){
		return (status == PlayerStatus.Wounded || status == PlayerStatus.SickAndWounded);
	}
	
	public boolean isHealthy(){
		return status == PlayerStatus.Healthy;
	}
	
	/** Returns the status of the player as a string
	 * @return The status of the player.
	 */
	public String getStatusStr(){
		String s = "";
		switch(status){
		case Healthy:
			s = "Healthy";
			break;
		case Wounded:
			s = "Wounded";
			break;
		case Sick:
			s = "Sick";
			break;
		case SickAndWounded:
			s = "Sick and wounded";
			break;
		}
		return s;
	}
}
