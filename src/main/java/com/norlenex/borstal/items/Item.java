/*
 * Holds one item's scripts and a string-valued parameter map. The use and time-advance actions are
 * forwarded to the owning ItemManager, which evaluates the script text. Parameters are always
 * stored as text, so the numeric getters parse on each read and fall back to -999 when a value is
 * missing or does not parse.
 */
package com.norlenex.borstal.items;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;

public class Item {

    // id
    public String id;

    // readable short name
    public String name;

    public String beforeUseScript;

    // script to run on item use
    public String useScript;

    // script to run when time advances
    public String advanceTimeScript;

    public boolean oneTime = false;

    // if needed items can save some data
    protected ObjectMap<String, String> params = new ObjectMap<String, String>();

    /**
     * Transient, so Json neither writes nor reads it. ItemManager.loadFile assigns it after
     * parsing, and use and advanceTime need it set.
     */
    public transient ItemManager manager;

    public Item() {

    }

    public Object setParam(String name, Object val) {
        params.put(name, String.valueOf(val));
        return val;
    }

    /**
     * Adds val to the parsed value and clamps the sum. For example, "0.9" plus 0.3 with range 0..1
     * gives 1.2, which is stored as "1.0" and returned. A missing param reads as -999, so the
     * result ends at min.
     */
    public float updateParam(String name, float val, float min, float max) {
        float v = getParamFloat(name) + val;
        return (Float) setParam(name, MathUtils.clamp(v, min, max));
    }

    public Object updateParam01(String name, float val) {
        return updateParam(name, val, 0f, 1f);
    }

    public Object getParam(String name) {
        return params.get(name, null);
    }

    /**
     * Returns -999 when the param is absent or is not integer text, for example "0.5".
     */
    public int getParamInt(String name) {
        int value = -999;
        try {
            value = Integer.parseInt(getParamStr(name));
        } catch (Exception e) {}
        return value;
    }

    public float getParamFloat(String name) {
        float value = -999f;
        try {
            value = Float.parseFloat(getParamStr(name));
        } catch (Exception e) {}
        return value;
    }

    public String getParamStr(String name) {
        Object res = getParam(name);
        return res != null ? res.toString() : null;
    }

    public void advanceTime(float time) {
        manager.runAdvanceTimeScript(advanceTimeScript, time, this);
    }

    public Object use() {
        return manager.runUseScript(useScript, this);
    }

    /**
     * Shares the manager reference. Params are re-added as their text, so the copy's map can
     * change without touching this one's.
     */
    public Item copy() {
        Item res = new Item();
        res.id = this.id;
        res.name = this.name;
        res.manager = this.manager;
        res.oneTime = this.oneTime;
        res.beforeUseScript = this.beforeUseScript;
        res.useScript = this.useScript;
        res.advanceTimeScript = this.advanceTimeScript;
        for (String key : params.keys()) {
            res.setParam(key, this.getParam(key));
        }
        return res;
    }
}
