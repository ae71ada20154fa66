/*
 * Builds the title menu as a scene2d stage: a window listing every loaded campaign in a scroll
 * pane and, behind it, a panel of the same size for the chosen campaign's description, record and
 * buttons. The first click on a campaign button fills that panel from main.campaigns and
 * main.playerInfo, records the id in campaignClicked and calls showCampaignInfo, which slides the
 * window left and the panel right so both show. A second click on the same campaign, or the Start
 * button, sets the campaign up through main.campaigns and switches to an IntroScreen. The
 * constructor must run before create, since create sizes everything from the stage the constructor
 * makes.
 */
package com.norlenex.borstal.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.norlenex.borstal.Borstal;
import com.norlenex.borstal.campaign.Campaign;

public class TitleScreen extends AbstractScreen {
    
    /**
     * Panel for the selected campaign; it starts at the window's size and position and is added to
     * the stage first, so the window covers it until showCampaignInfo slides them apart.
     */
    protected Table campaignInfo;
    protected Label infoDescription;
    protected Label infoWins;
    protected Label infoLosses;
    protected Label infoDays;
    protected Window window;
    /**
     * Set once the slide has run, so later selections only refresh the labels and don't move the
     * actors again.
     */
    protected boolean infoVisible;
    /**
     * Id of the campaign whose details are showing; a click on a list button whose id matches it
     * starts that campaign instead of showing its details.
     */
    protected String campaignClicked = "";
    
    public Stage stage;
    public Skin skin;
    
    // Start stuff
    public TitleScreen(Borstal main) {
        super (main);
        
        stage = new Stage();
        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        // The stage becomes the input processor as soon as the screen is built, so its buttons get
        // touches without further setup.
        Gdx.input.setInputProcessor(stage);
    }
    
    @Override
    public void create() {
        
        // Campaign info menu
        campaignInfo = new Table(this.skin);
        campaignInfo.defaults();
        // On a 900 by 600 stage the panel is 300 wide and 480 high, centred at x 300, with its top
        // at 95% of the height, so y is 90; the window below uses the same numbers.
        campaignInfo.setSize(stage.getWidth() / 3, stage.getHeight() * 0.8f );
        campaignInfo.setPosition(stage.getWidth() / 2 - campaignInfo.getWidth() / 2, stage.getHeight() * 0.95f - campaignInfo.getHeight());
        
        campaignInfo.row();
        infoDescription = new Label("", this.skin);
        // The description and days rows span both columns, while wins and losses sit side by side
        // in the middle row.
        campaignInfo.add(infoDescription).colspan(2);
        
        campaignInfo.row().padTop(30);
        infoWins = new Label("" , this.skin);
        infoWins.setColor(0.2f, 0.9f, 0.1f, 1);
        campaignInfo.add(infoWins);
        infoLosses = new Label("" , this.skin);
        infoLosses.setColor(0.9f, 0.2f, 0.1f, 1);
        campaignInfo.add(infoLosses);
        
        campaignInfo.row();
        infoDays = new Label("" , this.skin);
        campaignInfo.add(infoDays).colspan(2);
        
        // Start button
        TextButton btnStart = new TextButton("Start!", this.skin);
        btnStart.addListener(new InputListener() {
            // Returning true from touchDown is what makes scene2d deliver the matching touchUp, so
            // every button here acts on release.
            public boolean touchDown(InputEvent event, float x, float y,int pointer,int button) {
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
                // Starts whichever campaign was last shown in the panel, the same id that a second
                // click on its list button would start.
                main.campaigns.create(campaignClicked);
                IntroScreen introScreen = new IntroScreen(main);
                main.setCurrentScreen(introScreen);
            }
        });
        campaignInfo.row().padTop(10);
        campaignInfo.add(btnStart)
            .width(campaignInfo.getWidth() / 1.5f)
            .height(campaignInfo.getHeight() * 0.1f)
            .colspan(2)
            .center();
        
        // Leaderboard and achievements rows are added under Start only on Android; both call into
        // main.gameSocial.
        if(Gdx.app.getType() ==  Application.ApplicationType.Android) {
            TextButton btnScores = new TextButton("Leaderboard", this.skin);
            btnScores.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,int pointer,int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
                    main.gameSocial.getScores();
                }
            });
            campaignInfo.row().padTop(20);
            campaignInfo.add(btnScores)
                .width(campaignInfo.getWidth() / 1.5f)
                .height(campaignInfo.getHeight() * 0.1f)
                .colspan(2)
                .center();
            
            TextButton btnAchievements = new TextButton("Achievements", this.skin);
            btnAchievements.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,int pointer,int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
                    main.gameSocial.getAchievements();
                }
            });
            campaignInfo.row().padTop(20);
            campaignInfo.add(btnAchievements)
                .width(campaignInfo.getWidth() / 1.5f)
                .height(campaignInfo.getHeight() * 0.1f)
                .colspan(2)
                .center();
        }
        
        window = new Window("", this.skin);
        window.defaults().space(10);
        window.setSize (stage.getWidth() / 3, stage.getHeight() * 0.8f );
        window.setPosition(stage.getWidth() / 2 - window.getWidth() / 2, stage.getHeight() * 0.95f - window.getHeight());
        // Fixed in place so the slide in showCampaignInfo is its only movement, and not clamped to
        // the stage edges.
        window.setMovable(false);
        window.setKeepWithinStage(false);
        window.row();
        
        Label caption = new Label("Select campaign", this.skin);
        caption.setWidth(window.getWidth() * 0.9f);
        caption.setWrap(true);
        caption.setAlignment(0);
        window.add(caption);
        window.row();
        
        // Campaign buttons
        Table table = new Table(this.skin);
        
        final ScrollPane scroll = new ScrollPane(table, this.skin);
        scroll.setFadeScrollBars(false);
        {
            // One button per entry in the campaign map, in the map's key order; each listener
            // captures its own campaignId.
            for (String key : main.campaigns.campaigns.keys()) {
                Campaign camp = main.campaigns.campaigns.get(key);
                TextButton button = new TextButton(camp.name, this.skin);
                final String campaignId = camp.id;
                button.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y,int pointer,int button) {
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
                        // Start game
                        if (campaignClicked.equals(campaignId)) {
                            // Clear current campaign if the same one selected
                            if (main.campaigns.getCurrentCampaign() != null
                                    && main.campaigns.getCurrentCampaign().id.equals(campaignId)) {
                                // The same campaign is already loaded, so it is reset in place;
                                // any other current campaign is replaced by create.
                                main.campaigns.getCurrentCampaign().reset();
                            } else {
                                main.campaigns.create(campaignId);
                            }
                            IntroScreen introScreen = new IntroScreen(main);
                            main.setCurrentScreen(introScreen);
                        } else {
                            // First click on this campaign: fill the panel with its description
                            // and the player's stored wins, losses and best day count, then record
                            // the id so the next click starts it.
                            infoDescription.setText(main.campaigns.get(campaignId).description);
                            infoWins.setText("Wins: " + main.playerInfo.getCampaignWins(campaignId));
                            infoLosses.setText(" Losses: " + main.playerInfo.getCampaignLosses(campaignId));
                            infoDays.setText("Max days survived: " + main.playerInfo.getCampaignDays(campaignId));
                            showCampaignInfo();
                            campaignClicked = campaignId;
                        }
                    }
                });
                // Each campaign button takes a full row, two thirds of the window width and a
                // tenth of its height.
                table.row().fill().expandX();
                table.add(button)
                    .width(window.getWidth() / 1.5f)
                    .height(window.getHeight() * 0.1f)
                    .padBottom(10);
            }
        }
        
        window
            .row();
        // The scroll pane holds the button table at half the window height, so a long campaign
        // list scrolls instead of growing the window.
        window
            .add(scroll)
            .expand()
            .fill()
            .pad(10)
            .top()
            .height(window.getHeight() * 0.5f);
        window.row();
        
        {
            TextButton button = new TextButton("NO ADS VERSION!", this.skin);
            button.setWidth(window.getWidth() * 0.9f);
            button.setHeight(window.getHeight() * 0.2f);
            button.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y,int pointer,int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer,int button) {
                    if(Gdx.app.getType() ==  Application.ApplicationType.Android) {
                        // On Android the store's market URI is opened; other platforms get the web
                        // address of the same listing.
                        Gdx.net.openURI("market://details?id=com.norlenex.borstalfull");
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.norlenex.borstalfull");
                    }
                }
            });
        }
        // Adding campaignInfo before window draws the window on top while both share one position.
        stage.addActor(campaignInfo);
        stage.addActor(window);
        
        // Full-stage table anchored to the bottom, holding only the credits line.
        Table t = new Table(this.skin);
        t.setFillParent(true);
        t.bottom();
        t.row();
        Label credits = new Label("Game made by @pixelsmith and @codewright for the 7 day roguelike challenge in 2013", this.skin);
        t.add(credits).padBottom(stage.getHeight() * 0.02f);
        stage.addActor(t);
    }
    
    public void update(Application app, long millis) {

    }

    /**
     * Disposes the stage and skin after the base class's own cleanup.
     */
    @Override
    public void dispose() {
        super.dispose();
        stage.dispose();
        skin.dispose();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        // Each frame clears to a dark background, advances actions such as the slide by delta,
        // then draws the stage.
        Gdx.gl.glClearColor(0.2f, 0.2f, 0.1f, 1);
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
        Table.drawDebug(stage);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void update(float delta) {

    }

    @Override
    public int getId() {
        return Borstal.TITLE_SCREEN;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public Object getResult() {
        return false;
    }

    /**
     * Runs once: the panel moves to start at the window's centre and the window moves left by half
     * its width, both over 0.3 seconds. In the 300-wide example the window goes from x 300 to 150
     * and the panel to x 450, so they end side by side.
     */
    public void showCampaignInfo() {
        if (!infoVisible) {
            infoVisible = true;
            campaignInfo.addAction(Actions.moveTo(window.getX() + window.getWidth() / 2, window.getY(), 0.3f, Interpolation.circleOut));
            window.addAction(Actions.moveBy(- window.getWidth() / 2, 0, 0.3f, Interpolation.circleOut));
        }
    }
}
