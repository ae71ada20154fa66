/*
 * Turns keyboard and touch input into player moves and debug actions on the game screen. Arrow or
 * WASD keys and a tap each move the player one tile, and typed characters toggle renderer options
 * or trigger world and campaign actions. Every handler returns false.
 */
package com.norlenex.borstal.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector3;
import com.norlenex.borstal.screens.GameScreen;

public class KeyboardInput extends InputAdapter {
	public GameScreen main;
    public Vector3 clicked;
    
	public KeyboardInput(GameScreen main) {
        this.main = main;
        clicked = new Vector3(0, 0, 0);
    }
	
    /**
     * Each key moves one step along x or y; any other key does nothing here.
     */
    public boolean keyDown (int keycode) {
    	switch (keycode) {
		case Keys.LEFT: case Keys.A:
			main.player.move(-1, 0);
			break;
		case Keys.RIGHT: case Keys.D:
			main.player.move(1, 0);
			break;
		case Keys.DOWN: case Keys.S:
			main.player.move(0, -1);
			break;
		case Keys.UP: case Keys.W:
			main.player.move(0, 1);
			break;
		}
        // Returning false marks the event as unhandled, so later processors in an input chain also
        // receive it.
        return false;
    }

    public boolean keyUp (int keycode) {
        return false;
    }

    public boolean keyTyped (char character) {
    	switch (character) {
		case ']':
			main.renderer.scrollRain(0.01f);
			break;
		case '[':
			main.renderer.scrollRain(-0.01f);
			break;
		case 'f':
			main.renderer.renderFog = !main.renderer.renderFog;
			break;
		case 'e':
			main.campaign.explore();
			break;
		case 'r':
			main.campaign.rest();
			break;
		case 'm':
			main.renderer.sm.reload();
			break;
		// The fog reset and the new start point come after generate, so both apply to the new
		// world.
		case 'g':
			main.world.generate();
			main.fog.reset();
			main.player.calcStartPoint();
			break;
		case 't':
			main.world.advanceTime(1);
			break;
		}
    	return false;
    }

    public boolean touchDown (int x, int y, int pointer, int button) {
    	return false;
    }

    public boolean touchUp (int x, int y, int pointer, int button) {
    	// Moves the player one step towards where you press
        clicked.set(x, y, 0);
        main.getCamera().unproject(clicked);
        // dx and dy are the touched point, shifted by half the viewport size, minus the player's
        // position. For example, with a viewport 20 wide, clicked.x of -4 and player x of 3, dx =
        // -4 + 10 - 3 = 3.
        float dx = clicked.x + main.getCamera().viewportWidth/2 - main.player.pos.x;
        float dy = clicked.y + main.getCamera().viewportHeight/2 - main.player.pos.y;
        // The longer axis decides the step and a tie moves vertically. For example, dx=3 and dy=-5
        // moves down.
        if (Math.abs(dx) > Math.abs(dy)) {
        	if (dx > 0) main.player.move(1, 0);
        	else main.player.move(-1, 0);
        }
        else {
        	if (dy > 0) main.player.move(0, 1);
        	else main.player.move(0, -1);
        }
        return false;
    }

    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    public boolean scrolled(int amount) {
        return false;
    }
    
    public void update(float delta) {
    	
    }

}
