/*
 * End screen for a lost campaign. It builds a scene2d stage over a snapshot of the previous frame,
 * showing a dimmed panel with the campaign's lose text above Back and Again buttons. The
 * constructor loads the skin and sends input to the stage, and create fills the stage, which
 * render then animates and draws each frame. Back opens the title screen, and Again resets the
 * current campaign and starts a fresh GameScreen.
 */
package com.norlenex.borstal.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.esotericsoftware.tablelayout.Cell;
import com.norlenex.borstal.Borstal;
import com.norlenex.borstal.campaign.Campaign;

public class GameLoseScreen extends AbstractScreen {
	public Stage stage = new Stage();
	protected Window window;
	public Skin skin;
	
	protected Campaign campaign;

	public GameLoseScreen(Borstal main) {
		super(main);
		this.skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
		this.campaign = main.campaigns.getCurrentCampaign();
		
		// Input goes to this stage as soon as the screen is built, even before create runs or the
		// screen is shown.
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void create() {
		// The background is the colour texture of the frame buffer that main keeps from the
		// previous screen.
		Texture tex = main.getPreviousFb().getColorBufferTexture();
		Sprite sprite = new Sprite(tex);
		// Frame buffer textures come out upside down, with their origin at the bottom, so the
		// sprite is flipped vertically to show the snapshot the right way up.
		sprite.flip(false, true);
		SpriteDrawable background = new SpriteDrawable(sprite);
		
		Table table = new Table(skin);
		table.setFillParent(true);	
		table.setBackground(background);
		
		// Cells in this first row expand, so the text panel takes the free space and the buttons
		// sit at the bottom.
		table.row().expand();
		
		Label loseText = new Label(campaign.loseText, skin);
		loseText.setWrap(true);
		loseText.setFontScale(1f);
	
		Table textTable = new Table(skin);
		textTable.setBackground("dialogDim");
		textTable.row();
		// All sizes are fractions of the stage, so for an 800x480 stage the side pads are 40, the
		// top and bottom pads are 24 and the text wraps at a width of 480.
		textTable.add(loseText).center().padLeft(stage.getWidth() * .05F).padRight(stage.getWidth() * .05F).align(Align.center)
		.padTop(stage.getHeight() * .05F).padBottom(stage.getHeight() * .05F).width(stage.getWidth() * .6F);
		
		// The panel spans both button columns and sits 48 from the top on an 800x480 stage.
		table.add(textTable).colspan(2).top().padTop(stage.getHeight() * .1F);
		table.row();
		
		table.bottom();
		TextButton btn;
		btn = new TextButton("Back", skin);
		btn.setWidth(stage.getWidth() / 10f);
		
		btn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Returning true claims the touch, and scene2d sends touchUp to this listener only
				// after that.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// touchUp fires even when the finger is released outside the button.
				main.setCurrentScreen(new TitleScreen(main));
			}
		});
		Cell<TextButton> c = table.add(btn);
		c.expandX().pad(10).padTop(0).height(stage.getHeight() * .1f);
		// For an 800x480 stage each button cell is 80 wide and 48 high, and the two buttons go to
		// the left and right edges.
		c.width(stage.getWidth() / 10f).left();
		
		btn = new TextButton("Again", skin);
		btn.setWidth(stage.getWidth() / 10f);
		
		btn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// The campaign is reset before the new GameScreen is built, so create on that
				// screen reads the fresh campaign state.
				main.campaigns.getCurrentCampaign().reset();
				GameScreen gameScreen = new GameScreen(main);
				main.setCurrentScreen(gameScreen);	
				// initEvent works through the renderer that GameScreen.create builds, so it is
				// called only after the screen has been made current.
				gameScreen.initEvent();
			}
		});
		c = table.add(btn);
		c.expandX().pad(10).padTop(0).height(stage.getHeight() * .1f);
		c.width(stage.getWidth() / 10f).right();
		
		stage.addActor(table);
	}

	public void update(Application app, long millis) {
		
	}

	@Override
	public void render(float delta) {
		// The clear colour shows only where the stage leaves gaps; the full-screen table usually
		// covers it.
		Gdx.gl.glClearColor(.2f, .2f, .1f, 1f);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);				
		
		stage.act(delta);
		stage.draw();
	}
	
	@Override
	public int getId() {
		return Borstal.GAME_LOSE_SCREEN;
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void dispose() {
		// Music goes first through super, then the stage and skin built in the constructor.
		super.dispose();
		stage.dispose();
		skin.dispose();
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void update(float delta) {
		
	}
	
	@Override
	public Object getResult() {
		// Autoboxed to Boolean false.
		return false;
	}

}
