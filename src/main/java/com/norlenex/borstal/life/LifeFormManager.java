/*
 * Loads life form templates from the JSON files listed in a campaign's lifeforms.json, keyed by
 * id, and hands out copies bound to the current campaign and world. It evaluates each life form's
 * advanceTimeScript in the BeanShell interpreter shared with the campaign, after binding context
 * variables.
 */
package com.norlenex.borstal.life;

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

public class LifeFormManager {
    public static final String SCRIPT_IMPORTS = 
        "import com.norlenex.borstal.blocks.*;\n" +
        "import com.norlenex.borstal.items.*;\n" +
        "import com.norlenex.borstal.world.*;\n" +
        "import com.badlogic.gdx.math.MathUtils;";
    
    public ObjectMap<String, LifeForm> lifeForms = new ObjectMap<String, LifeForm>();
    protected Array<String> itemNames = new Array<String>();

    public GameScreen main;
    public Campaign campaign;
    protected Interpreter interpreter;
    protected Json json;

    public LifeFormManager(GameScreen main, Campaign campaign) {
        this.main = main;
        this.campaign = campaign;
        this.interpreter = campaign.interpreter;
        json = new Json();

        // Loads during construction, so campaign.id and campaign.interpreter must already be set.
        load(Borstal.FILE_PREFIX + "campaigns/" + campaign.id + "/lifeforms");
    }

    /**
     * Sets campaign and world on the template itself before copying, because copy reads campaign
     * to recreate items. The template keeps these references afterward. Unknown ids give null.
     */
    public LifeForm create(String id) {
        LifeForm form = null;
        LifeForm res = lifeForms.get(id, null);
        if (res != null) {
            res.campaign = campaign;
            res.world = campaign.world;
            form = res.copy();
        }
        return form;
    }

    /**
     * Returns null for a null life form, a null or empty script, or an EvalError. Scripts see
     * "life" and "lm" rather than "item" and "im", and they run without an import block prepended.
     */
    public Object runAdvanceTimeScript(LifeForm lifeForm, float time) {
        Object result = null;
        if(lifeForm != null && lifeForm.advanceTimeScript != null && !lifeForm.advanceTimeScript.equals("")) {
            try {
                interpreter.set("campaign", campaign);
                interpreter.set("world", campaign.world);
                interpreter.set("player", campaign.player);
                interpreter.set("life", lifeForm);
                interpreter.set("hours", time);
                interpreter.set("em", campaign.eventManager);
                interpreter.set("lm", this);

                result = interpreter.eval(lifeForm.advanceTimeScript);
            } catch (EvalError e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public void load(String path) {
        FileHandle fh = Gdx.files.internal(path);
        long startTime = System.currentTimeMillis();
        load(fh);
        Gdx.app.log("Borstal", "LifeForms loaded in " + (System.currentTimeMillis() - startTime) + "ms");
    }

    public void load(FileHandle fh) {
        // Each entry of lifeforms.json is a file name relative to this directory; a later file
        // with the same id replaces an earlier one.
        Files files = json.fromJson(Files.class, Gdx.files.internal(fh.path() + "/lifeforms.json"));
        for (String file : files.files) {
            loadFile(fh.path() + "/" + file);
        }
    }

    public void loadDir(String path) {
        FileHandle fh = Gdx.files.internal(path);
        loadDir(fh);
    }

    public void loadDir(FileHandle fh) {
        for (FileHandle handle : fh.list()) {
            if (handle.path() != fh.path())
                loadFile(handle);
        }
    }

    public void loadFile(FileHandle fh) {
        LifeForm form = json.fromJson(LifeForm.class, fh);
        // Set after parsing because Json skips transient fields; advanceTime needs it.
        form.manager = this;

        // Falls back to the file name when the id is null or empty, so wolf.json becomes "wolf".
        if (form.id == null || form.id.equals("")) {
            form.id = fh.nameWithoutExtension();
        }

        lifeForms.put(form.id, form);
    }

    public void loadFile(String filepath) {
        loadFile(Gdx.files.internal(filepath));
    }
}
