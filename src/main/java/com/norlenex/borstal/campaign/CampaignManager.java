/*
 * Loads every campaign when constructed from internal files. FILE_PREFIX +
 * "campaigns/campaigns.json" lists directory names, and each of those directories holds a
 * campaign.json. The campaigns are stored by id, with this manager and a shared interpreter
 * attached. create(id) builds one campaign's run state and marks it current.
 */
package com.norlenex.borstal.campaign;

import bsh.Interpreter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.OrderedMap;
import com.norlenex.borstal.Borstal;

public class CampaignManager {
	/**
	 * Keeps load order; a later file with the same id replaces the earlier one.
	 */
	public OrderedMap<String, Campaign> campaigns = new OrderedMap<String, Campaign>();
	protected Campaign current;
	protected Array<String> itemNames = new Array<String>();
	protected Interpreter interpreter = new Interpreter();
	protected Json json = new Json();
	public static final String SCRIPT_IMPORTS = "import com.norlenex.borstal.blocks.*;\n"+
			"import com.norlenex.borstal.items.*;\n"+
			"import com.norlenex.borstal.world.*;\n"+
			"import com.badlogic.gdx.math.MathUtils;";
	
	public CampaignManager(){
		load(Borstal.FILE_PREFIX + "campaigns");
	}
	
	/**
	 * The stored object is set up in place, not copied, so playing again reuses it.
	 */
	public Campaign create(String id){
		Campaign res = campaigns.get(id, null);
		res.create();
		current = res;
		return res;
	}
	
	public Campaign getCurrentCampaign(){
		return current;
	}
	
	public Campaign get(String id){
		return campaigns.get(id, null);
	}
	
	public void load(String path){
		FileHandle fh = Gdx.files.internal(path);
		load(fh);
	}
	
	public void load(FileHandle fh){
		Files campaignList = json.fromJson(Files.class, Gdx.files.internal(fh.path() + "/campaigns.json"));
		for(String file : campaignList.files){
			// For example, a list entry "borstal" under "campaigns" loads
			// "campaigns/borstal/campaign.json".
			loadFile(fh.path() + "/" + file + "/campaign.json");
		}
	}
	
	public void loadFile(FileHandle fh){
		Campaign campaign = json.fromJson(Campaign.class, fh);
		campaign.manager = this;
		campaign.interpreter = interpreter;
		campaigns.put(campaign.id, campaign);
		Gdx.app.log("Borstal", "loaded campaign: " + campaign.id);
	}
	
	public void loadFile(String filepath){
		loadFile(Gdx.files.internal(filepath));
	}
	
	/**
	 * Writes a small sample campaign to external storage as JSON, then reads it back and prints
	 * its id and name.
	 */
	public void test(){
		Campaign camp = new Campaign();
		camp.id = "borstal";
		camp.name = "Borstal";
		camp.startTime = 12;
		Campaign.PlaceDef pl = new Campaign.PlaceDef();
		pl.location = "house";
		pl.minCount = 3;
		pl.maxCount = 6;
		camp.places.put("house", pl);
		camp.goalScript = "return campaign.time.day >= 10;";
		camp.advanceTimeScript = "";
		FileHandle fh = Gdx.files.external("campaigns/" + camp.id + ".json");
		fh.writeString(json.prettyPrint(camp), false);
		System.out.println(fh.file().getAbsolutePath());
		
		Campaign loaded = json.fromJson(Campaign.class, fh);
		System.out.println(loaded.id + "   " + loaded.name);
	}
}
