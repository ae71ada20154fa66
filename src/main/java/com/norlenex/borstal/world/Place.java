/*
 * A named location template whose free-form parameters are kept as strings in params and parsed
 * back on read. PlaceManager loads these from JSON and hands out copies; manager is transient, so
 * JSON skips it, and it must be set before advanceTime, which runs the place's script through it.
 */
package com.norlenex.borstal.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;

public class Place {
    
    public String id;
    public String bitmap;
    public String advanceTimeScript = "";
    public boolean isOutdoors = true;
    public boolean isSpecial = true;
    
    public transient PlaceManager manager;
    
    protected ObjectMap<String, String> params = new ObjectMap<String, String>();
    
    public Place() {

    }
    
    public Place(String id) {
        this();
        this.id = id;
        bitmap = id;
    }
    
    public Place(String id, String bitmap) {
        this();
        this.id = id;
        this.bitmap = bitmap;
    }
    
    /**
     * Stores the text form of val but returns val itself, which is what lets updateParam cast the
     * clamped Float back.
     */
    public Object setParam(String name, Object val) {
        params.put(name, String.valueOf(val));
        return val;
    }
    
    /**
     * A missing parameter reads as -999, so adding 0.2 within 0..1 clamps to 0 and stores 0.0.
     */
    public float updateParam(String name, float val, float min, float max) {
        float v = getParamFloat(name) + val;
        return (Float)setParam(name, MathUtils.clamp(v, min, max));
    }
    
    public Object updateParam01(String name, float val) {
        return updateParam(name, val, 0, 1);
    }
    
    public Object getParam(String name) {
        return params.get(name, null);
    }
    
    /**
     * Missing or unparsable values give -999 here and in getParamFloat.
     */
    public int getParamInt(String name) {
        int i = -999;
        try {
            i = Integer.parseInt(getParamStr(name));
        } catch (Exception e) {
            
        }
        return i;
    }
    
    public float getParamFloat(String name) {
        float f = -999;
        try {
            f = Float.parseFloat(getParamStr(name));
        } catch (Exception e) {
            
        }
        return f;
    }
    
    public String getParamStr(String name) {
        Object res = getParam(name);
        return (res != null) ? res.toString() : null;
    }
    
    public void advanceTime(float time) {
        manager.runAdvanceTimeScript(this, time);
    }
    
    public Place copy() {
        Place res = new Place(id, bitmap);
        res.isOutdoors = isOutdoors;
        res.isSpecial = isSpecial;
        res.advanceTimeScript = advanceTimeScript;
        // Params are copied key by key, so the copy can change without touching the template;
        // manager is left for the caller to set.
        for (String key : params.keys()) {
            res.setParam(key, getParam(key));
        }
        return res;
    }
    
}
