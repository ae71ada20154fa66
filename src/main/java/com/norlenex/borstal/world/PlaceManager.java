/*
 * Loads place templates for one campaign and hands out working copies whose time scripts run
 * through the campaign's BeanShell interpreter. The constructor reads the campaign's places
 * directory at once: a places.json index lists the files, and each file is parsed into a Place
 * keyed by its id. create copies a template and attaches this manager; runAdvanceTimeScript binds
 * the game state into the interpreter before evaluating a place's script.
 */
package com.norlenex.borstal.world;

import bsh.EvalError;
import bsh.Interpreter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.norlenex.borstal.Borstal;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.campaign.Files;
import com.norlenex.borstal.screens.GameScreen;

public class PlaceManager {
    
    public static final String SCRIPT_IMPORTS = 
    "import com.norlenex.borstal.blocks.*;\n" +
    "import com.norlenex.borstal.items.*;\n" +
    "import com.norlenex.borstal.world.*;\n" +
    "import com.badlogic.gdx.math.MathUtils;";

    /**
     * Templates by id; a later file with the same id replaces the earlier one.
     */
    public ObjectMap<String, Place> places = new ObjectMap<String, Place>();
    protected Array<String> itemNames;
    
    public GameScreen main;
    public Campaign campaign;
    protected Interpreter interpreter;
    
    protected Json json;
    
    public PlaceManager(GameScreen main, Campaign campaign) {
        itemNames = new Array<String>();
        this.main = main;
        this.campaign = campaign;
        this.interpreter = campaign.interpreter;
        json = new Json();
        
        load(Borstal.FILE_PREFIX + "campaigns/" + campaign.id + "/places");
    }
    
    public void test() {
    }

    /**
     * Returns null for an unknown id; otherwise a fresh copy, so parameter changes on it stay off
     * the template.
     */
    public Place create(String id) {
        Place result = null;
        Place res = places.get(id, null);
        if (res != null) {
            result = res.copy();
            result.manager = this;
        }
        return result;
    }
    
    public Object runAdvanceTimeScript(Place place, float time) {
        Object o = null;
        
        // A null place, or a null or empty script, skips evaluation and returns null.
        if (place != null && place.advanceTimeScript != null && !place.advanceTimeScript.equals("")) {
            try {
                // The variables are set on the interpreter shared with the campaign before every
                // run, so the script sees the current world, player, event manager and elapsed
                // hours under these names.
                interpreter.set("campaign", campaign);
                interpreter.set("world", campaign.world);
                interpreter.set("player", campaign.player);
                interpreter.set("place", place);
                interpreter.set("hours", time);
                interpreter.set("em", campaign.eventManager);
                interpreter.set("pm", this);

                o = interpreter.eval(place.advanceTimeScript);
            } catch (EvalError e) {
                // Script errors are only printed; the method then returns null and the caller
                // carries on.
                e.printStackTrace();
            }
        }
        return o;
    }
    
    // Load place files
    public void load(String path) {
        FileHandle fh = Gdx.files.internal(path);
        long t = System.currentTimeMillis();
        load(fh);
        Gdx.app.log("Borstal", "Places loaded in " + (System.currentTimeMillis() - t) + "ms");
    }
    
    public void load(FileHandle fh) {
        // The index sits inside the directory as places.json, and each name it lists is resolved
        // against that same directory.
        Files f = json.fromJson(Files.class, Gdx.files.internal(fh.path() + "/places.json"));
        for (String file : f.files) {
            loadFile(fh.path() + "/" + file);
        }
    }
    
    public void loadDir(String path) {
        FileHandle fh = Gdx.files.internal(path);
        loadDir(fh);
    }
    
    public void loadDir(FileHandle fh) {
        for (FileHandle handle : fh.list()) {
            if (handle.path() != fh.path()) {
                loadFile(handle);
            }
        }
    }
    
    public void loadFile(FileHandle fh) {
        // The manager link is set here because JSON leaves the transient field empty.
        Place place = json.fromJson(Place.class, fh);
        place.manager = this;
        places.put(place.id, place);
    }
    
    public void loadFile(String filepath) {
        loadFile(Gdx.files.internal(filepath));
    }
    
}
