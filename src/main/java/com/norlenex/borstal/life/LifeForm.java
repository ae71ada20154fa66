/*
 * Models a being on the world grid: its position, an inventory of item slots where null marks an
 * empty slot, float stats, string memory for scripts, and targeting. Movement is either instant
 * through move, which checks world.isWalkable, or animated through moveAnimated. moveAnimated only
 * arms startPos, targetPos and isMoving, so that update interpolates pos over moveDuration.
 * moveTowardsTarget picks its goal in this order: targetLife, then target unless it sits within
 * 0.1 of NO_TARGET, else a random step. World, campaign and manager are transient and are filled
 * in by LifeFormManager.
 */
package com.norlenex.borstal.life;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.norlenex.borstal.blocks.Block;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.items.Item;
import com.norlenex.borstal.world.World;

public class LifeForm {
    /**
     * Sentinel meaning "no target point", compared with a 0.1 tolerance. It is a shared mutable
     * static, so setting it would change every comparison.
     */
    public static Vector2 NO_TARGET = new Vector2(-999f, -999f);

    public String id;
    public String name;
    public Vector2 pos = new Vector2();
    /**
     * The slot count comes from the loaded template. pickupItem only fills existing null slots and
     * never grows the array.
     */
    public Array<Item> items = new Array<Item>();
    public String advanceTimeScript = "";

    /**
     * Starts at (0,0), which counts as a real target; only a value within 0.1 of NO_TARGET means
     * none.
     */
    public Vector2 target = new Vector2();
    public boolean targetAchieved = false;

    public String bitmap;

    public transient LifeFormManager manager;
    public transient World world;
    public transient Campaign campaign;

    protected ObjectMap<String, Float> stats = new ObjectMap<String, Float>();
    protected ObjectMap<String, String> memory = new ObjectMap<String, String>();
    /**
     * Animation state. startPos and targetPos bound the current step, moveTime counts elapsed
     * delta, and moveDuration is the step length in the same units.
     */
    protected Vector2 startPos = new Vector2();
    protected Vector2 targetPos = new Vector2();
    protected boolean isMoving = false;
    protected float moveTime = 0f;
    protected float moveDuration = 0.25f;

    protected Interpolation lerp = Interpolation.sine;

    public LifeForm() {
        
    }

    /**
     * Takes precedence over target in moveTowardsTarget and hasTarget.
     */
    public LifeForm targetLife;

    public Object setMemory(String name, Object val) {
        memory.put(name, String.valueOf(val));
        return val;
    }

    public Object removeMemory(String name) {
        return memory.containsKey(name) ? memory.remove(name) : null;
    }

    public Object getMemory(String name) {
        return memory.get(name, null);
    }

    /**
     * Returns -1 for an absent name or non-integer text; Integer.parseInt reports null input as
     * NumberFormatException.
     */
    public int getMemoryInt(String name) {
        int value = -1;
        try { value = Integer.parseInt(getMemoryStr(name)); }
        catch (NumberFormatException e) {}
        return value;
    }

    /**
     * Float.parseFloat throws NullPointerException on null, hence both catches; the fallback is
     * -1.
     */
    public float getMemoryFloat(String name) {
        float value = -1;
        try { value = Float.parseFloat(getMemoryStr(name)); }
        catch (NumberFormatException | NullPointerException e) {}
        return value;
    }

    public String getMemoryStr(String name) {
        Object res = getMemory(name);
        return res != null ? res.toString() : null;
    }

    public boolean hasMemory(String name) {
        return memory.containsKey(name);
    }

    /**
     * With moveDuration 0.25 and a delta of 0.1, progress runs 0.4, 0.8, then 1.2. At that point
     * pos snaps to targetPos and the animation ends.
     */
    public void update(float delta) {
        if (isMoving) {
            moveTime += delta;
            float progress = moveTime / moveDuration;
            if (progress >= 1f) {
                isMoving = false;
                pos.set(targetPos);
            } else {
                pos.x = lerp.apply(startPos.x, targetPos.x, progress);
                pos.y = lerp.apply(startPos.y, targetPos.y, progress);
            }
        }
    }

    public void advanceTime(float hours) {
        manager.runAdvanceTimeScript(this, hours);
    }

    /**
     * Missing stats read as 0. For example, 0.8 plus 0.4 stores 1.0. setStat below does not clamp.
     */
    public float updateStat(String name, float val) {
        float v = MathUtils.clamp(getStat(name) + val, 0f, 1f);
        stats.put(name, v);
        return v;
    }

    public float setStat(String name, float val) {
        stats.put(name, val);
        return val;
    }

    public float getStat(String name) {
        return stats.get(name, 0f);
    }

    /**
     * One "name: value" line per stat, in the map's iteration order.
     */
    public String getStatStr() {
        String result = "";
        for (String stat : stats.keys()) {
            result += stat + ": " + stats.get(stat) + "\n";
        }
        return result;
    }

    /**
     * Matches item ids ignoring case and skips empty slots.
     */
    public boolean hasItem(String name) {
        for (Item item : items) {
            if (item != null && item.id.equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    public Item getItem(String name) {
        for (Item item : items) {
            if (item != null && item.id.equalsIgnoreCase(name))
                return item;
        }
        return null;
    }

    /**
     * Returns -9999 when no item has that id. A matching item that lacks the param contributes
     * -999.
     */
    public float getMaxItemParam(String item, String param) {
        float result = -9999f;
        for (Item it : items) {
            if (it != null && it.id.equalsIgnoreCase(item)) {
                float tmp = it.getParamFloat(param);
                if (tmp > result) result = tmp;
            }
        }
        return result;
    }

    public float getMinItemParam(String item, String param) {
        float result = -9999f;
        for (Item it : items) {
            if (it != null && it.id.equalsIgnoreCase(item)) {
                float tmp = it.getParamFloat(param);
                // -9999 doubles as "nothing found yet", so the first match always sets result.
                if (tmp < result || result == -9999f) result = tmp;
            }
        }
        return result;
    }

    /**
     * Empties every slot holding this exact instance, and refreshes the UI whether or not one
     * matched.
     */
    public void dropItem(Item item) {
        for (int i = 0; i < items.size; i++) {
            if (items.get(i) == item)
                items.set(i, null);
        }
        campaign.screen.updateInventoryUI();
    }
    
    /**
     * Case-sensitive, unlike hasItem. Clears only the first matching slot and refreshes the UI
     * only in that case.
     */
    public void dropItem(String id) {
        for (int i = 0; i < items.size; i++) {
            Item it = items.get(i);
            if (it != null && it.id.equals(id)) {
                items.set(i, null);
                campaign.screen.updateInventoryUI();
                break;
            }
        }
    }

    /**
     * With no empty slot, the item goes to campaign.replaceItem and false is returned.
     */
    public boolean pickupItem(Item item) {
        for (int i = 0; i < items.size; i++) {
            if (items.get(i) == null) {
                items.set(i, item);
                if (campaign.screen != null)
                    campaign.screen.updateInventoryUI();
                return true;
            }
        }
        campaign.replaceItem(item);
        return false;
    }

    /**
     * Matches by identity; returns the replaced item, or null when it was not held.
     */
    public Item replaceItem(Item itemToReplace, Item newItem) {
        for (int i = 0; i < items.size; i++) {
            if (items.get(i) == itemToReplace) {
                items.set(i, newItem);
                campaign.screen.updateInventoryUI();
                return itemToReplace;
            }
        }
        return null;
    }

    /**
     * Instant step. startPos and targetPos are overwritten even when the target block is not
     * walkable.
     */
    public boolean move(int dx, int dy) {
        boolean moved = false;
        
        startPos.set(pos);
        targetPos.set(pos.x + dx, pos.y + dy);
        
        if(world.isWalkable(targetPos.x, targetPos.y)) {
            pos.set(targetPos);
            moved = true;
        }
        
        return moved;
    }
    
    /**
     * Tries the step, then mirrored variants. For (1,0) the tries are (1,0), (1,0), (-1,0),
     * (-1,0), since negating 0 changes nothing, so an axis step falls back to the opposite
     * direction.
     */
    public void moveAndTryOthers(int dx, int dy) {
        boolean res = move(dx, dy);
        if(!res) res = move(dx, -dy);
        if(!res) res = move(-dx, -dy);
        if(!res) res = move(-dx, dy);
    }

    public void moveAnimated(int dx, int dy) {
        // Ignored while a step is animating or an event is active. pos itself only changes in
        // update.
        if (!isMoving && !campaign.isEvent()) {
            startPos.set(pos);
            targetPos.set(pos.x + dx, pos.y + dy);

            // collision check
            if (world.isWalkable(targetPos.x, targetPos.y)) {
                isMoving = true;
                moveTime = 0f;
            }
        }
    }

    public void moveRandom() {
        // 25% random chance to go in either direction
        int dir = MathUtils.random(3);

        switch (dir) {
            case 0: moveAndTryOthers(0, 1); break;
            case 1: moveAndTryOthers(1, 0); break;
            case 2: moveAndTryOthers(-1, 0); break;
            case 3: moveAndTryOthers(0, -1); break;
        }
    }

    public void moveTowards(int x, int y) {
        // The signs give a unit step per axis. From (5,2) towards (3,7), dx is -1 and dy is 1, so
        // the diagonal branch picks one axis at random.
        int dx = (int) Math.signum(x - pos.x);
        int dy = (int) Math.signum(y - pos.y);

        // if at destination... return
        if (dx == 0 && dy == 0)
            return;

        if (dx == 0) {
            // going on the y axis
            moveAndTryOthers(0, dy);
        } else if (dy == 0) {
            // going on the x axis
            moveAndTryOthers(dx, 0);
        } else {
            // randomly choose an axis
            if (MathUtils.randomBoolean()) {
                moveAndTryOthers(0, dy);
            } else {
                moveAndTryOthers(dx, 0);
            }
        }
    }

    public void moveTowardsTarget() {
        if (targetLife != null) {
            moveTowards((int) targetLife.pos.x, (int) targetLife.pos.y);
            // Checked after the step, with a 0.1 tolerance.
            targetAchieved = pos.epsilonEquals(targetLife.pos, 0.1f);
        } else if (!target.epsilonEquals(NO_TARGET, 0.1f)) {
            moveTowards((int) target.x, (int) target.y);
            targetAchieved = pos.epsilonEquals(target, 0.1f);
        } else {
            moveRandom();
        }
    }

    public void moveTowardsPlayer() {
        moveTowards((int) campaign.player.pos.x, (int) campaign.player.pos.y);
        targetAchieved = pos.epsilonEquals(campaign.player.pos, 0.1f);
    }

    public void setTargetLifeForm(LifeForm target) {
        targetLife = target;
    	targetAchieved = false;
    }
    
    public void setTarget(int x, int y) {
        target.set(x, y);
    	targetAchieved = false;
    }

    public boolean hasTarget() {
        return targetLife != null || !target.epsilonEquals(NO_TARGET, 0.1f);
    }

    public boolean targetAchieved() {
        return targetAchieved;
    }

    public LifeForm findLifeForm(String lifeId) {
        Array<LifeForm> forms = campaign.world.lifeForms;
        if (forms.size == 0)
            return null;
        // Scans from a random index and wraps; for example, size 4 starting at 2 visits 2, 3, 0,
        // 1. Among several matching ids, the one returned therefore varies.
        int start = MathUtils.random(forms.size - 1);
        LifeForm life;

        for (int i = 0; i < forms.size; i++) {
            life = forms.get(start);
            if (life != null && life.id.equals(lifeId))
                return life;
            start = (start + 1) % forms.size;
        }
        return null;
    }

    public String getTerrainType() {
        Block bl = world.get(pos.x, pos.y);
        // Blocks without a place are reported by bitmask: below 15 gives places_coast, otherwise
        // places_mainland.
        return bl.place == null ? (bl.bitmask < 15 ? "places_coast" : "places_mainland") : bl.place.id;
    }

    public boolean isSpecialPlace() {
        Block bl = world.get(pos.x, pos.y);
        return bl.place != null && bl.place.isSpecial;
    }

    public Block getBlock() {
        return world.get(pos.x, pos.y);
    }

    public boolean isOutdoors() {
        Block bl = world.get(pos.x, pos.y);
        // A block without a place counts as outdoors.
        return bl.place == null || bl.place.isOutdoors;
    }

    /**
     * Items are recreated from templates by id, so their params are reset; empty slots stay empty.
     * target and targetLife are not copied.
     */
    public LifeForm copy() {
        LifeForm res = new LifeForm();
        res.id = this.id;
        res.name = this.name;
        res.bitmap = this.bitmap;
        res.campaign = this.campaign;
        res.world = this.world;
        // Position is copied by value, so moving the copy leaves the template in place.
        res.pos.set(this.pos);
        res.advanceTimeScript = this.advanceTimeScript;
        for (Item item : this.items) {
            // Uses this.campaign, which LifeFormManager.create sets on the template just before
            // copying.
            res.items.add(item != null ? campaign.itemManager.create(item.id) : null);
        }
        res.manager = this.manager;
        for (String key : stats.keys()) {
            res.setStat(key, this.getStat(key));
        }
        for (String key : memory.keys()) {
            res.setMemory(key, this.getMemory(key));
        }
        return res;
    }
}
