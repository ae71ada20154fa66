/*
 * Application entry point that owns the active screen and passes every lifecycle call on to it.
 * Each frame runs logic in fixed steps of stepTime, then renders once using the real frame time.
 * Switching screens first draws the outgoing screen into an off-screen buffer, then disposes it
 * and creates the new one, so the next screen can show that last frame through getPreviousFb.
 */
package com.norlenex.borstal;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Json;
import com.norlenex.borstal.campaign.CampaignManager;
import com.norlenex.borstal.gamesoc.IGameSocial;
import com.norlenex.borstal.player.PlayerInfo;
import com.norlenex.borstal.screens.AbstractScreen;
import com.norlenex.borstal.screens.GameScreen;
import com.norlenex.borstal.screens.TitleScreen;

public class Borstal implements ApplicationListener {
	public static final boolean IS_FULL = true;

    public static AssetManager am;
    public static Json json = new Json();

    public static int TITLE_SCREEN = 0;
    public static int INTRO_SCREEN = 1;
    public static int GAME_SCREEN = 2;
    public static int GAME_WIN_SCREEN = 3;
    public static int GAME_LOSE_SCREEN = 4;

    public static String FILE_PREFIX = "";

    /**
     * Frame time not yet spent on logic steps, carried over from frame to frame.
     */
    float accumulator;
    /**
     * Seconds per logic step. For example, with dt 0.07 and an empty accumulator, update runs
     * twice with 0.03 each and 0.01 carries into the next frame.
     */
    float stepTime = 0.03f;

	public AbstractScreen currentScreen;
	public PlayerInfo playerInfo;
	public CampaignManager campaigns;
	public IGameSocial gameSocial;
    private IActivityRequestHandler reqHandler;

    protected FrameBuffer previous;

	/**
	 * Ads start hidden, and game-social login is requested here, before create runs.
	 */
	public Borstal(IActivityRequestHandler reqHandler, IGameSocial gameSoc){
        this.reqHandler = reqHandler;
        showAds(false);
		gameSocial = gameSoc;
		gameSocial.login();
	}


	@Override
	public void create() {
		playerInfo = new PlayerInfo(gameSocial);
		am = new AssetManager();
		campaigns = new CampaignManager();
		// This runs before the framebuffer exists, which only works because currentScreen is still
		// null at this point, so renderToFb is not reached.
		setCurrentScreen(new TitleScreen(this));
        previous = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
	}
	
	/**
	 * Passing the current screen again does nothing. The old screen is drawn into the buffer
	 * before dispose, because after dispose it has nothing left to draw. A null argument only
	 * disposes the current screen.
	 */
	public void setCurrentScreen(AbstractScreen newScreen){
		if(newScreen != currentScreen){
		    showAds(false);
			if(currentScreen != null){
                renderToFb(currentScreen);
				currentScreen.dispose();
			}
			if(newScreen != null){
				newScreen.create();
			}
			currentScreen = newScreen;
		}
	}

    public void renderToFb(AbstractScreen scr){
        previous.begin();
        Gdx.gl.glClearColor(.2f, .2f, .1f, 1);
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // A game screen draws through its renderer's own pass; any other screen renders one frame
        // with a zero delta.
        if(scr instanceof GameScreen){
            ((GameScreen) scr).renderer.renderForNextScreen();
        }else{
            scr.render(0);
        }
        previous.end();
    }

    public FrameBuffer getPreviousFb(){
        return previous;
    }

    public CampaignManager getCampaigns(){
        return campaigns;
    }

	@Override
	public void dispose() {
		if(currentScreen != null){
			currentScreen.dispose();
		}
		previous.dispose();
		am.dispose();
	}

	@Override
	public void render() {
		float dt = Gdx.graphics.getDeltaTime();
		accumulator += dt;
		// This can run zero or several steps in one frame, so update always receives stepTime and
		// never the raw delta.
		while (accumulator >= stepTime) {
			if(currentScreen != null){
				currentScreen.update(stepTime);
			}
			accumulator -= stepTime;
		}
		
		if(currentScreen != null){
			currentScreen.render(dt); 
		}
	}

	@Override
	public void resize(int width, int height) {
		if(currentScreen != null){
			currentScreen.resize(width, height); 
		}
	}

	@Override
	public void pause() {
		if(currentScreen != null){
			currentScreen.pause(); 
		}

	}

	@Override
	public void resume() {
		if(currentScreen != null){
			currentScreen.resume(); 
		}
	}

    public void showAds(boolean show){
        if(reqHandler != null) {
            reqHandler.showAds(show);
        }
    }
}
