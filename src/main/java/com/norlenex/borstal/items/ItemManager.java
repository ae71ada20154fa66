/*
 * Loads item templates from the JSON files that a campaign's items.json lists, keeps them by id,
 * and hands out copies through create. It also evaluates item scripts in the BeanShell interpreter
 * it shares with the campaign. Each run method first binds context variables, then prepends an
 * import block to the script text and evaluates it. Because the interpreter is shared, variables
 * bound by one run stay visible to later scripts until they are rebound.
 */
package com.norlenex.borstal.items;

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

public class ItemManager {
    /**
     * Templates by id; a later file carrying the same id replaces the earlier one.
     */
    public ObjectMap<String, Item> items = new ObjectMap<String, Item>();
    protected Array<String> itemNames = new Array<String>();

    public GameScreen main;
    public Campaign campaign;
    protected Interpreter interpreter;
    protected Json json;

    public ItemManager(GameScreen main, Campaign campaign) {
        this.main = main;
        this.campaign = campaign;
        this.interpreter = campaign.interpreter;
        json = new Json();

        // Loading happens during construction, so campaign.id and campaign.interpreter must
        // already be set.
        load(Borstal.FILE_PREFIX + "campaigns/" + campaign.id + "/items");
    }

    /**
     * Builds a sample item and writes it as pretty JSON to external storage under items/. It
     * prints the absolute path, then reads the file back and prints the id and name.
     */
    public void test() {
        Item item = new Item();
        item.manager = this;
        item.id = "food_ration";
        item.name = "Food";
        item.advanceTimeScript = "";
        
        item.useScript = "player.dropItem(this); player.updateStat(\"food\", 0.4f);";

        item.useScript += " player.updateStat(\"stamina\", 0.2f); world.advanceTime(MathUtils.random(0.15f, 0.35f));";

        FileHandle fh = Gdx.files.external("items/" + item.id + ".json");
        fh.writeString(json.prettyPrint(item), false);
        System.out.println(fh.file().getAbsolutePath());

        Item loaded = json.fromJson(Item.class, fh);
        System.out.println(loaded.id + "   " + loaded.name);
    }

    /**
     * Yields true for a null or empty script, and also when evaluation throws EvalError, since
     * result starts as true. Otherwise the script's value is cast to Boolean.
     */
    public boolean runBeforeUseScript(String script, Item item) {
        boolean result = true;

        if (script == null || script.equals(""))
            return true;

        try {
            interpreter.set("main", main);
            interpreter.set("world", main.world);
            interpreter.set("player", main.player);
            interpreter.set("item", item);
            interpreter.set("em", main.eventManager);
            interpreter.set("im", this);

            // The block ends right after the last semicolon with no newline, so the script text
            // begins on that same line.
            String s = "import com.norlenex.borstal.blocks.*;\n" +
                       "import com.norlenex.borstal.items.*;\n" +
                       "import com.norlenex.borstal.world.*;\n" +
                       "import com.badlogic.gdx.math.MathUtils;";
            s += script;
            result = (Boolean) interpreter.eval(s);
        } catch (EvalError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Binds world, player and eventManager from the GameScreen. Returns the script's value, or
     * null after an EvalError.
     */
    public Object runUseScript(String script, Item item) {
        Object result;
        try {
            interpreter.set("main", main);
            interpreter.set("world", main.world);
            interpreter.set("player", main.player);
            interpreter.set("item", item);
            interpreter.set("em", main.eventManager);
            interpreter.set("im", this);

            String s = "import com.norlenex.borstal.blocks.*;\n" +
                       "import com.norlenex.borstal.items.*;\n" +
                       "import com.norlenex.borstal.world.*;\n" +
                       "import com.badlogic.gdx.math.MathUtils;";
            s += script;
            result = interpreter.eval(s);
        } catch (EvalError e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Unlike the use runner, this takes world, player and eventManager from the campaign and also
     * binds the elapsed hours.
     */
    public Object runAdvanceTimeScript(String script, float time, Item item) {
        Object result;
        try {
            interpreter.set("campaign", campaign);
            interpreter.set("world", campaign.world);
            interpreter.set("player", campaign.player);
            interpreter.set("item", item);
            interpreter.set("hours", time);
            interpreter.set("em", campaign.eventManager);
            interpreter.set("im", this);

            String s = "import com.norlenex.borstal.blocks.*;\n" +
                       "import com.norlenex.borstal.items.*;\n" +
                       "import com.norlenex.borstal.world.*;\n" +
                       "import com.badlogic.gdx.math.MathUtils;";
            s += script;
            result = interpreter.eval(s);
        } catch (EvalError e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Returns a copy so that params changed on one instance leave the template untouched; an
     * unknown id gives null.
     */
    public Item create(String id) {
        Item res = items.get(id, null);
        return res != null ? res.copy() : null;
    }

    public void load(String path) {
        FileHandle fh = Gdx.files.internal(path);
        long startTime = System.currentTimeMillis();
        load(fh);
        Gdx.app.log("Borstal", "Items loaded in " + (System.currentTimeMillis() - startTime) + "ms");
    }

    public void load(FileHandle fh) {
        // Each entry of items.json is a file name relative to this directory, and entries are
        // loaded in listed order.
        Files files = json.fromJson(Files.class, Gdx.files.internal(fh.path() + "/items.json"));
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

    /**
     * A missing id falls back to the file name, so bread.json becomes "bread". The manager is set
     * here because Json skips transient fields.
     */
    public void loadFile(FileHandle fh) {
        Item item = json.fromJson(Item.class, fh);
        item.manager = this;

        if (item.id == null) {
            item.id = fh.nameWithoutExtension();
        }

        items.put(item.id, item);
    }

    public void loadFile(String filepath) {
        loadFile(Gdx.files.internal(filepath));
    }
}
