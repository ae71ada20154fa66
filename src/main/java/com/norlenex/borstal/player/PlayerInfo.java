/*
 * Keeps per-campaign records in libGDX Preferences under keys made of the campaign id plus
 * "_wins", "_losses" or "_days", and reports results through the game-social interface. init links
 * the campaign, its player and world after construction. A win or loss bumps its counter, records
 * the day count through checkCampaignDays, then flushes, so every change is written in one step; a
 * win also unlocks achievements by day count.
 */
package com.norlenex.borstal.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.gamesoc.IGameSocial;
import com.norlenex.borstal.world.World;

public class PlayerInfo {
	
	public Campaign campaign;
	public Player player;
	public World world;
	
	protected Preferences preferences;
	
	public IGameSocial gameSocial;
	
	public PlayerInfo(IGameSocial gameSocial){
		preferences = Gdx.app.getPreferences("com.norlenex.borstal");
		this.gameSocial = gameSocial;
	}
	
	public void init(Campaign camp){
		campaign = camp;
		player = camp.player;
		world = camp.world;
		load();
	}
	
	public void load(){
	}
	
	public int getCampaignWins(String campId){
		return preferences.getInteger(campId+"_wins", 0);
	}
	
	public int getCampaignLosses(String campId){
		return preferences.getInteger(campId+"_losses", 0);
	}
	
	public int getCampaignDays(String campId){
		return preferences.getInteger(campId+"_days", 0);
	}
	
	public void campaignWin(Campaign camp){
		int val = getCampaignWins(camp.id);
		preferences.putInteger(camp.id+"_wins", val + 1);
		
		checkCampaignDays(camp);
		preferences.flush();
		
		//Achievements for a win, some depending on how quickly it was reached
		gameSocial.unlockAchievement("resolution");
		// The thresholds nest: ending on day 5 unlocks quick_fox and quick_cheetah but not
		// yeah_right.
		if(camp.time.day <= 10) gameSocial.unlockAchievement("quick_fox");
		if(camp.time.day <= 7) gameSocial.unlockAchievement("quick_cheetah");
		if(camp.time.day <= 4) gameSocial.unlockAchievement("yeah_right");
	}
	
	public void campaignLose(Campaign camp){
		int val = getCampaignLosses(camp.id);
		preferences.putInteger(camp.id+"_losses", val + 1);
		
		checkCampaignDays(camp);
		preferences.flush();
	}
	
	/**
	 * Keeps only the highest day reached, yet submits the current day as score on every call.
	 */
	protected void checkCampaignDays(Campaign camp){
		int val = getCampaignDays(camp.id);
		if(camp.time.day > val){
			preferences.putInteger(camp.id+"_days", camp.time.day);
		}
		//Submit the day count as score
		gameSocial.submitScore(camp.time.day, null);
	}
}
