/*
 * Draws a tile world and runs the game's on-screen UI with libGDX. The constructor sets up the
 * shader manager, the "world" framebuffer, the cameras and the font. It then calls loadTiles,
 * which packs every campaign image listed in gfx.json into one atlas and builds sorted autotile
 * sets, and then setupUI, which builds a scene2d stage with weather and status icons, Explore and
 * Rest buttons, eight inventory slots and a sliding event window. Each frame, render draws the
 * world into the framebuffer tinted by ambientCol, passes it through the "lantern" shader, and
 * then draws the day text and the stage on top. The flags isDisplayingEvent and isReplacingItem
 * are shared by the event methods and the inventory buttons, and decide what a click does.
 */
package com.norlenex.borstal.renderers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.norlenex.borstal.Borstal;
import com.norlenex.borstal.blocks.Block;
import com.norlenex.borstal.blocks.BlockType;
import com.norlenex.borstal.campaign.Campaign;
import com.norlenex.borstal.campaign.Files;
import com.norlenex.borstal.events.Event;
import com.norlenex.borstal.items.Item;
import com.norlenex.borstal.life.LifeForm;
import com.norlenex.borstal.screens.GameScreen;
import com.norlenex.borstal.world.World;
import com.norlenex.shader.ShaderManager;

import java.util.Comparator;
import java.util.Iterator;

public class SimpleRenderer extends Renderer {
	
	/**
	 * Ends of the ambient tint that updateColor blends between using the sun value. They are
	 * static and mutable, so every instance shares them.
	 */
	public static Color nightCol = new Color(0.10196078f, 0.10196078f, 0.34509804f, 1), 
						dayCol = new Color(1, 0.98823529f, 0.86666667f, 1);
	
	public Stage stage;
	public Skin skin;
	protected Table eventWindow;
	protected Label eventText, replaceText;
	protected Array<Image> statusIcons;
	protected Image weatherIcon;
	protected Array<TextButton> inventory, options;
	protected Table optionsHolder;
	protected Event currentEvent;
	protected Item incomingItem;
	protected Array<String> optionTexts;
	protected boolean isDisplayingEvent = false, isReplacingItem = false;
	/**
	 * Kept as a field because loadPixmaps packs into it, so loadTiles must create it before
	 * calling loadPixmaps.
	 */
	protected PixmapPacker pixmaps;
	
	public GLCommon gl;
	
	public ShaderManager sm;
	public SpriteBatch batch;
	public OrthographicCamera camera;
	public BitmapFont font;
	public ObjectMap<String, TextureAtlas.AtlasRegion> tiles;
	public ObjectMap<String, Array<TextureAtlas.AtlasRegion>> tileSets;
	public Campaign campaign;
	public Color ambientCol = new Color();
	public Sprite rain1, rain2, rain3;
	public OrthographicCamera fontCamera;
	public boolean renderFog = true;
	
	protected float scrollRain = 0;
	protected Matrix4 rainRotation = new Matrix4();
	Vector3 lerpTarget = new Vector3();
	/**
	 * Linear blend, so a sun value of 0.5 gives a red of about (0.102 + 1) / 2 = 0.551.
	 */
	protected Interpolation lerp = Interpolation.linear;
	
	public SimpleRenderer(GameScreen main) {
		super(main);
		statusIcons = new Array<>();
		optionTexts = new Array<>();
		inventory = new Array<>();
		options = new Array<>();
		gl = Gdx.graphics.getGLCommon();
		
		// With pedantic off, libGDX does not throw when a uniform that the shader lacks is set, so
		// the uniforms set in render cannot fail on a shader that leaves one out.
		ShaderProgram.pedantic = false;
		
		Gdx.app.log("Borstal", "Creating ShaderManager...");
		sm = new ShaderManager("shaders", new AssetManager());
		Gdx.app.log("Borstal", "ShaderManager created");
		sm.add("lantern", "default.vert", "lantern.frag");
		
		// On Android the world framebuffer is fixed at 16 pixels per tile, and nearest filtering
		// keeps the tiles sharp when it is scaled to the screen. Other platforms leave the size to
		// ShaderManager.
		if(Gdx.app.getType() == Application.ApplicationType.Android) {
			sm.createFB("world", World.WIDTH*16, World.HEIGHT*16);
			sm.getFBTexture("world").setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		else sm.createFB("world");
		
		batch = new SpriteBatch();
		// The world camera is measured in tiles and its viewport is the whole world, so one unit
		// is one tile.
		camera = new OrthographicCamera(World.WIDTH, World.HEIGHT);
		camera.position.set(World.WIDTH/2, World.HEIGHT/2, 0);
		// The font camera is measured in screen pixels, so text is drawn at its native size.
		fontCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		font = new BitmapFont(Gdx.files.internal("fonts/wellfleet-16.fnt"), false);
		
		// The campaign must be set before loadTiles, which builds its image path from campaign.id.
		campaign = main.campaign;
		
		loadTiles();
		setupUI();
		// Tilts the rain grid once per renderer by a random angle between -25 and 25 degrees about
		// the z axis.
		rainRotation.setToRotation(0, 0, 1, MathUtils.random(-25f, 25f));
	}
	
	private void loadTiles() {
		long t = System.currentTimeMillis();
		tiles = new ObjectMap<>();
		
		// Uses 1024x1024 RGBA8888 pages with 2 pixels of padding and duplicated borders, which
		// keeps neighbouring tiles from bleeding into each other when scaled.
		pixmaps = new PixmapPacker(1024, 1024, Pixmap.Format.RGBA8888, 2, true);
		
		String dir = Borstal.FILE_PREFIX + "campaigns/" + campaign.id + "/gfx/";
		FileHandle dirHandle = Gdx.files.internal(dir);
		
		loadPixmaps(dirHandle);
		
		// Also packs gfx/empty-pixel.png under the empty-string name, so tiles holds an entry for
		// that key.
		Pixmap pix = new Pixmap(Gdx.files.internal("gfx/empty-pixel.png"));
		pixmaps.pack("", pix);
		pix.dispose();
		
		Gdx.app.log("Borstal", "Pixmaps loaded in " + (System.currentTimeMillis()-t) + "ms");
		long packTime = System.currentTimeMillis();
		// Generates the atlas once, after all packing is done, with nearest filtering and no
		// mipmaps.
		TextureAtlas atlas = pixmaps.generateTextureAtlas(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest, false);
		Gdx.app.log("Borstal", "Pixmaps packed in " + (System.currentTimeMillis()-packTime) + "ms");
		
		// Regions are named after their file name without its extension, so a bitmap name such as
		// "water" looks up that image.
		for (TextureAtlas.AtlasRegion reg : atlas.getRegions()) {
			tiles.put(reg.name, reg);
		}
		
		tileSets = new ObjectMap<>();
		
		loadTilesets(atlas, "ground");
		loadTilesets(atlas, "coast");
		// When there are no "coast_" regions, Coast blocks reuse the ground set, indexed by the
		// same bitmask. loadTilesets puts nothing for an id that has no regions, so the get can
		// return null.
		if(tileSets.get("coast") == null || tileSets.get("coast").size == 0) {
			tileSets.put("coast", tileSets.get("ground"));
		}
		loadTilesets(atlas, "fog");
		
		// The rain images are loaded as standalone textures rather than atlas regions, because
		// Repeat wrapping, which scrolling relies on, applies to a whole texture and not to a
		// region of a shared page.
		Texture rain1Tex = new Texture(dir + "rain1.png");
		rain1Tex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		rain1 = new Sprite(rain1Tex);
		rain1.flip(false, true);
		
		Texture rain2Tex = new Texture(dir + "rain2.png");
		rain2Tex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		rain2 = new Sprite(rain2Tex);
		rain2.flip(false, true);
		
		Texture rain3Tex = new Texture(dir + "rain3.png");
		rain3Tex.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		rain3 = new Sprite(rain3Tex);
		rain3.flip(false, true);
		
		Gdx.app.log("Borstal", "Images loaded in " + (System.currentTimeMillis()-t) + "ms");
	}
	
	/**
	 * Reads the list of image paths from gfx.json in the given directory and packs each one under
	 * its name without directory or extension. For example, "trees/oak.png" becomes "oak". Each
	 * pixmap is disposed right after packing because the packer has already copied its pixels into
	 * a page.
	 */
	protected void loadPixmaps(FileHandle fh) {
		Json json = new Json();
		Files f = json.fromJson(Files.class, Gdx.files.internal(fh.path() + "/gfx.json"));
		
		for(String file : f.files) {
			FileHandle fileHandle = Gdx.files.internal(fh.path() + "/" + file);
			Pixmap pix = new Pixmap(fileHandle);
			pixmaps.pack(fileHandle.nameWithoutExtension(), pix);
			pix.dispose();
		}
	}
	
	/**
	 * Collects the regions named id + "_" followed by anything into tileSets under id. When none
	 * match it returns early, so tileSets.get(id) stays null.
	 */
	protected void loadTilesets(TextureAtlas atlas, String id) {
		Array<TextureAtlas.AtlasRegion> matched = new Array<>();
		
		for (TextureAtlas.AtlasRegion reg : atlas.getRegions()) {
			if(reg.name.startsWith(id + "_")) matched.add(reg);
		}
		
		if(matched.size == 0) return;
		
		// All names start with id + "_", so shorter names sort first and "ground_2" comes before
		// "ground_10". The renderer indexes each set by block.bitmask, so a region's place in this
		// sorted order is the bitmask it draws for.
		matched.sort(new Comparator<TextureAtlas.AtlasRegion>() {
			@Override
			public int compare(TextureAtlas.AtlasRegion o1, TextureAtlas.AtlasRegion o2) {
				if (o1.name.length() != o2.name.length()) return o1.name.length() - o2.name.length();
				return o1.name.compareTo(o2.name);
			}
		});
		
		tileSets.put(id, matched);
	}
	
	/**
	 * Builds the root table that fills the stage, then the event window and the icons, and wires
	 * up input. The stage is added to the multiplexer before main.input, so touches on UI actors
	 * are handled there first.
	 */
	public void setupUI() {
		stage = new Stage();
		skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
		Table table = new Table(skin);
		table.setFillParent(true);
		stage.addActor(table);
		
		// Cleared because each call to setupUI adds five new icons.
		statusIcons.clear();
		// One icon is created per name, giving five slots. updateIcons later replaces their
		// drawables, so this order only sets the starting images.
		String[] icons = new String[]{"wounded", "sick", "tired", "hungry", "dying"};
		table.row();
		
		weatherIcon = new Image(skin.getDrawable("cloud"));
		weatherIcon.setSize(stage.getWidth()*0.05f, stage.getHeight()*0.05f);
		Cell<Image> iconCell = table.add(weatherIcon).colspan(7);
		iconCell.expandX()
		.padLeft(0.02f * stage.getHeight())
		.padBottom(0.009f * stage.getHeight())
		.height(stage.getHeight()*0.07f);
		iconCell.width(stage.getHeight()*0.07f).left().top();
		
		// The first status icon is added to the weather icon's row with no colspan, so that row
		// has 7 + 1 = 8 columns. Each later icon gets its own row spanning 8, and the eight
		// inventory buttons fill 8 columns as well.
		boolean firstRow = true;
		
		for (String icon : icons) {
			Image img = new Image(skin.getDrawable(icon));
			iconCell = table.add(img);
			if(firstRow) {
				firstRow = false;
			}
			else {
				iconCell.colspan(8);
			}
			
			iconCell.expandX()
			.padRight(0.02f * stage.getHeight())
			.padBottom(0.009f * stage.getHeight())
			.
			height(stage.getHeight()*0.125f);
			iconCell.width(stage.getHeight()*0.125f).right();
			statusIcons.add(img);
			table.row();
		}
		
		table.row();
		
		TextButton btn = new TextButton("Explore", skin, "special");
		// Returning true from touchDown is what makes scene2d deliver touchUp, so each button acts
		// when the touch is released. The same pattern is used for every button below.
		btn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				campaign.explore();
			}
		});
		Cell<TextButton> c = table.add(btn).colspan(8);
		c.expandX()
		.pad(stage.getHeight() * 0.015f)
		.padTop(0)
		.height(stage.getHeight()*0.1f);
		c.width(stage.getWidth()/10f).right();
		table.row();
		
		replaceText = new Label("Select item to replace:", skin);
		// The replace label spans 7 columns and the Rest button takes the eighth, matching the
		// 8-column layout.
		Cell<Label> replaceCell = table.add(replaceText).colspan(7);
		replaceCell.expandX().pad(stage.getHeight() * 0.015f).padTop(0).height(stage.getHeight()*0.1f);
		replaceCell.width(stage.getWidth()/10f).center();
		// Hidden until showReplaceItem turns on replace mode.
		replaceText.setVisible(false);
		
		btn = new TextButton("Rest", skin, "special");
		btn.setWidth(stage.getWidth()/10f);
		btn.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				campaign.rest();
			}
		});
		c = table.add(btn);
		c.expandX().pad(stage.getHeight() * 0.015f).padTop(0).height(stage.getHeight()*0.1f);
		c.width(stage.getWidth()/10f).right();
		table.row();
		
		
		//Inventory
		table.row();
		table.bottom();
		for (int i = 0; i < 8; i++) {
			TextButton numBtn = new TextButton(String.valueOf(i+1), skin);
			// The slot index is copied into a final local so each listener keeps its own number.
			final int slot = i;
			numBtn.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					return true;
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// In replace mode, clicking a slot swaps that slot's item for incomingItem and
					// leaves the mode. Otherwise the click opens the use dialog for that slot.
					if(isReplacingItem) {
						campaign.player.replaceItem(main.player.items.get(slot), incomingItem);
						incomingItem = null;
						isReplacingItem = false;
						replaceText.setVisible(false);
					}
					else {
						useItem(slot);
					}
				}
				
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				}
				
				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				}
			});
			inventory.add(numBtn);
			table.add(numBtn).fill().expandX()
			.padRight(stage.getHeight() * 0.007f)
			.padLeft(stage.getHeight() * 0.007f)
			.width(stage.getWidth()/9f)
			.height(stage.getHeight()*0.07f);
		}
		
		setupEventUI();
		updateIcons();
		
		InputMultiplexer input = new InputMultiplexer();
		input.addProcessor(stage);
		input.addProcessor(main.input);
		Gdx.input.setInputProcessor(input);
	}
	
	/**
	 * The window is 1/2.3 of the stage width and 80% of its height, and starts at x = -stage
	 * width, off the left edge. showEvent slides it right by 1.02 widths, so on an 800-pixel stage
	 * it moves from -800 to 16. The five option buttons made here are reused by both setupEventUI
	 * overloads.
	 */
	public void setupEventUI() {
		eventWindow = new Table(skin);
		eventWindow.defaults().space(stage.getHeight() * 0.015f);
		eventWindow.setSize(stage.getWidth()/2.3f, stage.getHeight() * 0.8f);
		eventWindow.setPosition(-stage.getWidth(), stage.getHeight() * 0.1f);
		
		eventText = new Label("Text", skin);
		eventText.setWrap(true);
		eventText.setAlignment(0);
		eventText.setFillParent(true);
		
		ScrollPane scroll = new ScrollPane(null, skin);
		scroll.setWidget(eventText);
		
		eventWindow.row();
		// The scrolled text takes half of the window height, and the options go in the row below
		// it.
		eventWindow.add(scroll).expand().fill().pad(stage.getHeight() * 0.015f).top().height(eventWindow.getHeight()*0.5f);
		eventWindow.row();
		
		optionsHolder = new Table(skin);
		for (int i = 0; i < 5; i++) {
			TextButton button = new TextButton("Option " + i, skin);
			button.setWidth(eventWindow.getWidth() * 0.8f);
			
			optionsHolder.row().fill().expandX();
			optionsHolder.add(button).
				width(eventWindow.getWidth()/1.5f).
				height(eventWindow.getHeight()*0.1f).
				padBottom(stage.getHeight() * 0.015f);
			options.add(button);
		}
		eventWindow.add(optionsHolder).expandX().fill().bottom();
		stage.addActor(eventWindow);
	}
	
	/**
	 * Each option key maps to a list of scripts. Entry 0 runs on click, and an optional entry 1 is
	 * a condition. An option whose condition is false is skipped without being added back to the
	 * cleared holder, so it does not appear. Only the first five options are considered, one per
	 * button.
	 */
	public void setupEventUI(Event event) {
		eventText.setText(event.text);
		optionTexts.clear();
		for (String key : event.options.keys()) {
			optionTexts.add(key);
		}
		
		optionsHolder.clear();
		for (int i = 0; i < options.size; i++) {
			if(i < event.options.size) {
				Array<String> scripts = event.options.get(optionTexts.get(i));
				final String optionScript = scripts.get(0);
				
				if(scripts.size > 1) {
					String conditionScript = scripts.get(1);
					
					if(!campaign.runScriptForResult(conditionScript)) continue;
				}
				
				TextButton button = options.get(i);
				button.setVisible(true);
				button.setText(optionTexts.get(i));
				// Old listeners are removed so a reused button runs only the current event's
				// script.
				for(EventListener evl : button.getListeners()) {
					button.removeListener(evl);
				}
				
				optionsHolder.row().fill().expandX();
				optionsHolder.add(button).
					width(eventWindow.getWidth()/1.5f).
					height(eventWindow.getHeight()*0.1f).
					padBottom(stage.getHeight() * 0.015f);
				
				button.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						return true;
					}
					
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						Object result = main.eventManager.runScript(optionScript);
						
						// A null result from the script closes the window. Any other result leaves
						// it open.
						if(result == null) {
							hideEvent();
						}
					}
				});
			}
			else {
				options.get(i).setVisible(false);
			}
		}
		
		eventWindow.invalidate();
	}
	
	/**
	 * Offers Yes, No and Drop item on the first three buttons and hides the other two. Yes closes
	 * the window only if item.use() returns null. No closes it directly, and Drop item drops the
	 * item and then closes.
	 */
	public void setupEventUI(final Item item) {
		eventText.setText("Do you want to use the " + item.name.toLowerCase() + "?");
		
		optionsHolder.clear();
		for (int i = 0; i < options.size; i++) {
			if(i < 3) {
				TextButton button = options.get(i);
				button.setVisible(true);
				for(EventListener evl : button.getListeners()) {
					button.removeListener(evl);
				}
				if(i == 0) {
					button.setText("Yes");
				}
				else if(i == 1) {
					button.setText("No");
				}
				else if(i == 2) {
					button.setText("Drop item");
				}
				
				optionsHolder.row().fill().expandX();
				optionsHolder.add(button).
					width(eventWindow.getWidth()/1.5f).
					height(eventWindow.getHeight()*0.1f).
					padBottom(stage.getHeight() * 0.015f);
				
				final int optionIndex = i;
				button.addListener(new InputListener() {
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						return true;
					}
					
					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						Object result = null;
						
						if(optionIndex == 0) {
							result = item.use();
						}
						else if(optionIndex == 2) {
							main.player.dropItem(item);
						}
						
						if(result == null) {
							hideEvent();
						}
					}
				});
			}
			else {
				options.get(i).setVisible(false);
			}
		}
	}
	
	/**
	 * Order matters. The world is drawn into the framebuffer under the ambient tint, then the
	 * lantern shader draws that framebuffer using the player position, world size, lantern state
	 * and sun value. The text and the stage are drawn afterwards, so the shader does not affect
	 * them.
	 */
	@Override
	public void render(float delta) {
		sm.beginFB("world");
		
		updateColor();
		
		batch.setProjectionMatrix(camera.projection);
		batch.setTransformMatrix(camera.view);
		batch.begin();
		
		batch.setColor(ambientCol);
		super.render(delta);
		batch.setColor(Color.WHITE);
		batch.end();
		
		sm.endFB();
		
		sm.begin("lantern");
		sm.setUniformf("u_player", main.player.pos.x, main.player.pos.y);
		sm.setUniformf("u_worldSize", World.WIDTH, World.HEIGHT);
		// u_lantern is 1 only when the player holds an item named "lantern" whose isOn parameter
		// is above 0, and 0 otherwise.
		sm.setUniformf("u_lantern", (main.player.hasItem("lantern") && main.player.getItem("lantern").getParamFloat("isOn") > 0?1f:0f));
		sm.setUniformf("u_sun", main.time.getSunValue());
		sm.renderFB("world");
		sm.end();
		
		batch.begin();
		batch.setProjectionMatrix(fontCamera.projection);
		batch.setTransformMatrix(fontCamera.view);
		font.draw(batch, "Day " + main.time.day + ", " + main.time.getDayTime(), -fontCamera.viewportWidth/2.4f, fontCamera.viewportHeight/2.13f);
		batch.end();
		
		stage.act();
		stage.draw();
	}
	
	/**
	 * Draws the same tinted world and day text with a delta of 0, straight to the current target,
	 * with no framebuffer, lantern shader or stage.
	 */
	public void renderForNextScreen() {
		updateColor();
        batch.setProjectionMatrix(camera.projection);
        batch.setTransformMatrix(camera.view);
        batch.begin();

        batch.setColor(ambientCol);
        super.render(0);
        batch.setColor(Color.WHITE);
        batch.end();
        
        batch.begin();
		batch.setProjectionMatrix(fontCamera.projection);
		batch.setTransformMatrix(fontCamera.view);
		font.draw(batch, "Day " + main.time.day + ", " + main.time.getDayTime(), -fontCamera.viewportWidth/2.4f, fontCamera.viewportHeight/2.13f);
        batch.end();
	}
	
	@Override
	public void renderBackground(float delta) {
		gl.glClearColor(0.1f, 0.1f, 0.2f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void renderWorld(float delta) {
		// The world is taken from main.world on first use.
		if(this.world == null) this.world = main.world;
		
		// The projection runs from minus to plus half the viewport around the origin, so the draw
		// positions below subtract half the viewport to put world coordinate 0 at the left and
		// bottom edges.
		int i, j, margin = 0;
		// margin is 0, so the loop spans half the viewport either side of the camera position. A
		// 40-unit-wide viewport gives i from -20 to 19.
		int maxI = (int) (camera.viewportWidth/2 + margin), minI = -maxI;
		int maxJ = (int) (camera.viewportHeight/2 + margin), minJ = -maxJ;
		
		for (i = minI; i < maxI; i++) 
		for (j = minJ; j < maxJ; j++) {
			float x = (camera.position.x + i), y = (camera.position.y + j);
			Block block = world.get(x, y);
			
			if(block != null) {
				// The block's own coordinates, not the sampled ones, set where the tile is drawn.
				x = (block.x-camera.viewportWidth/2);
				y = (block.y-camera.viewportHeight/2);
				// Ground and Coast pick a tile from their sorted set by block.bitmask, and Water
				// uses a single tile. Other block types draw no terrain, but a place on them is
				// still drawn.
				switch (block.type) {
				case Ground:
					batch.draw(tileSets.get("ground").get(block.bitmask), x, y, 1f, 1f);
					break;
					
				case Water:
					batch.draw(tiles.get("water"), x, y, 1f, 1f);
					break;
					
				case Coast:
					batch.draw(tileSets.get("coast").get(block.bitmask), x, y, 1f, 1f);
					break;
					
				default:
					break;
				}
				
				if(block.place != null) {
					batch.draw(tiles.get(block.place.bitmap), x, y, 1f, 1f);
				}
			}
		}
		
		// Life forms are drawn after the terrain so they appear on top of it. Null entries are
		// skipped.
		for (int l = 0; l < world.lifeForms.size; l++) {
			LifeForm life = world.lifeForms.get(l);
			if(life != null) {
				batch.draw(tiles.get(life.bitmap), (life.pos.x-camera.viewportWidth/2), (life.pos.y-camera.viewportHeight/2), 1f, 1f);
			}
		}
		
		renderRain();
		
		// Fog is drawn last so it covers terrain, life forms and rain
		maxI = (int) (camera.viewportWidth/2 + margin); minI = -maxI;
		maxJ = (int) (camera.viewportHeight/2 + margin); minJ = -maxJ;
		for (i = minI; i < maxI; i++) 
		for (j = minJ; j < maxJ; j++) {
			float x = (camera.position.x + i), y = (camera.position.y + j);
			Block fog = main.fog.get(x, y);
			if(fog != null) {
				x = (fog.x-camera.viewportWidth/2);
				y = (fog.y-camera.viewportHeight/2);
				
				// Fog blocks are drawn only while renderFog is true, so turning it off reveals the
				// whole map.
				if(fog.type == BlockType.Fog && renderFog) {
					batch.draw(tileSets.get("fog").get(fog.bitmask), x, y, 1f, 1f);
				}
			}
		}
	}
	
	@Override
	public void renderHero(float delta) {
		batch.draw(tiles.get("player"), (main.player.pos.x-camera.viewportWidth/2), (main.player.pos.y-camera.viewportHeight/2), 1f, 1f);
	}
	
	/**
	 * Draws life, food and stamina bars 24 units from the left edge, at 4, 3 and 2 units from the
	 * bottom. Each bar's width is its stat times 5, so a stat of 1 gives 5 units. The caller's
	 * batch must already be begun.
	 */
	public void renderStats() {
		batch.setColor(Color.RED);
		batch.draw(tiles.get("bar"), (24-camera.viewportWidth/2), (4-camera.viewportHeight/2), main.player.getStat("life")*5, 0.5f);
		batch.setColor(Color.GREEN);
		batch.draw(tiles.get("bar"), (24-camera.viewportWidth/2), (3-camera.viewportHeight/2), main.player.getStat("food")*5, 0.5f);
		batch.setColor(Color.YELLOW);
		batch.draw(tiles.get("bar"), (24-camera.viewportWidth/2), (2-camera.viewportHeight/2), main.player.getStat("stamina")*5, 0.5f);
		batch.setColor(Color.WHITE);
	}
	
	/**
	 * Level 0 draws nothing, levels 2 and 3 pick the denser sprites, and any other level uses
	 * rain1. The 4-unit quads cover the world plus 30 units on each side, so i runs from -30 to
	 * WIDTH + 30 and the tilted grid still reaches the corners.
	 */
	public void renderRain() {
		Sprite spr = rain1;
		float rainLevel = campaign.weather.getRainLevel();
		if(rainLevel == 0) return;
		else if(rainLevel == 2) spr = rain2;
		else if(rainLevel == 3) spr = rain3;
		
		Matrix4 m = batch.getTransformMatrix();
		batch.setTransformMatrix(rainRotation);
		
		int i, j, padding = 30, d = 4;
		int maxI = World.WIDTH + padding, minI = -padding;
		int maxJ = World.HEIGHT + padding, minJ = -padding;
		for (i = minI; i < maxI; i+=d) 
		for (j = minJ; j < maxJ; j+=d) {
			batch.draw(spr, (i-camera.viewportWidth/2), (j-camera.viewportHeight/2), d, d);
		}
		
		// The scroll speed is proportional to the rain level, so heavier rain falls faster. The
		// transform is set back to camera.view afterwards so the fog that follows is not tilted.
		scrollRain(-rainLevel*Gdx.graphics.getDeltaTime());
		batch.setTransformMatrix(camera.view);
	}
	
	/**
	 * The sun value is used directly as the blend factor, 0 giving nightCol and 1 giving dayCol,
	 * and it is not clamped here.
	 */
	public void updateColor() {
		float s = main.time.getSunValue();
		float r = lerp.apply(nightCol.r, dayCol.r, s);
		float g = lerp.apply(nightCol.g, dayCol.g, s);
		float b = lerp.apply(nightCol.b, dayCol.b, s);
		ambientCol.set(r, g, b, 1);
	}
	
	/**
	 * The world camera is rebuilt at the full world size, so the whole map stays in view at any
	 * window size. The font camera and the stage take the new pixel size.
	 */
	@Override
	public void resize(int width, int height) {
		camera = new OrthographicCamera(World.WIDTH, World.HEIGHT);
		camera.position.set(World.WIDTH/2, World.HEIGHT/2, 0);
		fontCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		stage.setViewport(width, height, false);
	}
	
	/**
	 * Does nothing while a window is already shown. updateEvent handles swapping in a new event.
	 */
	public void showEvent(Event event) {
		if(!isDisplayingEvent) {
			isDisplayingEvent = true;
			setupEventUI(event);
			eventWindow.addAction(Actions.moveBy(stage.getWidth() * 1.02f, 0, 0.25f));
		}
	}
	
	/**
	 * When a window is open, it slides out, swaps its content through a one-shot action that
	 * returns true, and slides back in, taking 0.5 s in all. The content therefore changes only
	 * while the window is off-screen.
	 */
	public void updateEvent(final Event event) {
		if(!isDisplayingEvent) {
			showEvent(event);
		}
		else {
			eventWindow.addAction(Actions.sequence(
					Actions.moveBy(-stage.getWidth() * 1.02f, 0, 0.25f),
					new Action() {
						@Override
						public boolean act(float delta) {
							setupEventUI(event);
							return true;
						}
					},
					Actions.moveBy(stage.getWidth() * 1.02f, 0, 0.25f)
					));
		}
	}
	
	/**
	 * Slides the window back to its start position. The guard stops a second call from pushing it
	 * further left. Afterwards it refreshes the icons and lets the campaign check the game state.
	 */
	public void hideEvent() {
		if(isDisplayingEvent) {
			isDisplayingEvent = false;
			eventWindow.addAction(Actions.moveBy(-stage.getWidth() * 1.02f, 0, 0.25f));
			currentEvent = null;
			updateIcons();
			campaign.checkGameState();
		}
	}
	
	/**
	 * Ignored while any window is open or when the slot lies past the item list. An empty slot
	 * also opens nothing.
	 */
	public void useItem(int i) {
		if(isDisplayingEvent || i >= main.player.items.size) return;
		
		Item item = main.player.items.get(i);
		
		if(item != null) {
			isDisplayingEvent = true;
			setupEventUI(item);
			eventWindow.addAction(Actions.moveBy(stage.getWidth() * 1.02f, 0, 0.5f));
		}
	}
	
	/**
	 * Buttons show the item name, or "x" for an empty slot or one past the item list.
	 */
	public void updateInventoryUI() {
		for (int i = 0; i < inventory.size; i++) {
			if(i >= main.player.items.size) {
				inventory.get(i).setText("x");
			}
			else {
				Item item = main.player.items.get(i);
				if(item != null) inventory.get(i).setText(item.name);
				else {
					inventory.get(i).setText("x");
				}
			}
		}
	}
	
	/**
	 * Fills the icon slots from 0 in order: wounded and sick, hungry when food is below 0.25,
	 * tired when stamina is below 0.25, and dying when life is at most 0.2. Each of these blinks
	 * once its stat is at most 0.1. At most 2 + 1 + 1 + 1 = 5 slots are used, which matches the
	 * five icons. For example, Sick with food 0.05 and life 0.15 gives sick, then a blinking
	 * hungry icon, then dying, and hides slots 3 and 4.
	 */
	public void updateIcons() {
		// Every icon is reset to visible and white with no actions, so blinking from an earlier
		// call does not carry over.
		for (Image icon : statusIcons) {
			icon.setVisible(true);
			for (Action act : icon.getActions()) {
				icon.removeAction(act);
			}
			icon.setColor(Color.WHITE);
		}
		
		int current = 0;
		
		switch (main.campaign.weather.getType()) {
		case Cloudy:
			weatherIcon.setDrawable(skin.getDrawable("cloud"));
			break;

		case Drizzle:
			weatherIcon.setDrawable(skin.getDrawable("rain1"));
			break;

		case Rain:
			weatherIcon.setDrawable(skin.getDrawable("rain2"));
			break;

		case Shower:
			weatherIcon.setDrawable(skin.getDrawable("rain3"));
			break;
			
		// Any other weather type leaves the previous weather icon in place.
		default:
			break;
		}
		
		switch (main.campaign.player.getStatus()) {
		case Wounded:
			statusIcons.get(current).setDrawable(skin.getDrawable("wounded"));
			current++;
			break;
		case Sick:
			statusIcons.get(current).setDrawable(skin.getDrawable("sick"));
			current++;
			break;
		case SickAndWounded:
			statusIcons.get(current).setDrawable(skin.getDrawable("wounded"));
			current++;
			statusIcons.get(current).setDrawable(skin.getDrawable("sick"));
			current++;
			break;

		default:
			break;
		}
		
		float food = main.campaign.player.getStat("food");
		
		if(food < 0.25f) {
			statusIcons.get(current).setDrawable(skin.getDrawable("hungry"));
			if(food <= 0.1f) {
				// The red-to-white blink takes 0.5 s each way, a one-second cycle that repeats
				// forever.
				statusIcons.get(current).addAction(Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.5f), Actions.color(Color.WHITE, 0.5f))));
			}
			current++;
		}
		
		float stamina = main.campaign.player.getStat("stamina");
		
		if(stamina < 0.25f) {
			statusIcons.get(current).setDrawable(skin.getDrawable("tired"));
			if(stamina <= 0.1f) {
				statusIcons.get(current).addAction(Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.5f), Actions.color(Color.WHITE, 0.5f))));
			}
			current++;
		}
		
		float life = main.campaign.player.getStat("life");
		
		if(life <= 0.2f) {
			statusIcons.get(current).setDrawable(skin.getDrawable("dying"));
			if(life <= 0.1f) {
				statusIcons.get(current).addAction(Actions.forever(Actions.sequence(Actions.color(Color.RED, 0.5f), Actions.color(Color.WHITE, 0.5f))));
			}
			current++;
		}
		
		for (int i = current; i < statusIcons.size; i++) {
			statusIcons.get(i).setVisible(false);
		}
	}
	
	/**
	 * All three sprites scroll together, so switching rain level keeps the same offset.
	 */
	public void scrollRain(float val) {
		rain1.scroll(0, val);
		rain2.scroll(0, val);
		rain3.scroll(0, val);
	}
	
	public boolean isDisplayingEvent() {
		return this.isDisplayingEvent;
	}
	
	/**
	 * The next inventory click replaces the chosen item with newItem. While replace mode is
	 * active, further calls are ignored, so the first incoming item is kept.
	 */
	public void showReplaceItem(Item newItem) {
		if(!isReplacingItem) {
			isReplacingItem = true;
			incomingItem = newItem;
			replaceText.setVisible(true);
			replaceText.setText("Select item to replace with " + newItem.name.toLowerCase() + ":");
		}
	}
}
