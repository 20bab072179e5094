/*
 * Shows the in-game pause menu and its two sub-views, instructions and settings, as one actor plus
 * a scene2d Table placed on the stage. The actor draws the background sprite and back button,
 * while the stage draws the table. One shared gesture listener dispatches on the tapped actor's
 * name: it either sets dialogState and rebuilds the table behind a fade, or sets GameScreen.state
 * to resume play or return to the menu. loadTable clears and refills the same table for the
 * current state; the sub-views put the back button on the stage and the main view takes it off.
 * The settings sliders write straight into static fields on SlashEm.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Proportionizor;

public class PauseDialog extends Actor {

    /**
     * The view the table currently shows; loadTable reads it to pick a builder, so it must be set
     * before any rebuild.
     */
    private enum State {
        MAIN, INSTRUCTIONS, SETTINGS
    }

    private Table table;
    /**
     * Region names looked up in the instructions atlas; loadInstructionsTable stacks them as
     * title, text, screenshot, then watch button.
     */
    private final String screenshot = "instr_screenshot";
    private final String text = "instr";
    private final String title = "how_to_play";
    private final String watchButton = "watch_instr_vid";
    private final String confirm = "got_it";
    /**
     * Shared by every menu label and the back button; it dispatches on getName(), so any new
     * tappable actor needs a name that touchUp matches.
     */
    private ActorGestureListener listener;

    private Sprite background;
    private Label.LabelStyle style;
    private Slider.SliderStyle sliderStyle;
    private Image lineImage, sliderStart, sliderEnd;
    private State dialogState;
    private Container<Image> backButton;
    private Stage stage;

    private TextureAtlas atlas;

    public PauseDialog(Sprite background, Label.LabelStyle style, Slider.SliderStyle sliderStyle, Image lineImage,
                       Image sliderStart, Image sliderEnd, Image backButton, Stage stage) {
        this.listener = new ActorGestureListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Each branch calls equals on the listener actor's name, so every actor this
                // listener is attached to must have a non-null name.
                if (event.getListenerActor().getName().equals("instructions")) {
                    dialogState = State.INSTRUCTIONS;
                    fadeToSubView();
                } else if (event.getListenerActor().getName().equals("settings")) {
                    dialogState = State.SETTINGS;
                    fadeToSubView();
                } else if (event.getListenerActor().getName().equals("backButton")) {
                    dialogState = State.MAIN;
                    fadeToMainView();
                } else if (event.getListenerActor().getName().equals("resume")) {
                    dialogState = State.MAIN;
                    GameScreen.state = GameScreen.PREPARE_TO_RESUME;
                } else if (event.getListenerActor().getName().equals("back")) {
                    dialogState = State.MAIN;
                    GameScreen.state = GameScreen.BACK_TO_MAIN_MENU;
                }
            }

            // The table fades out over 0.25s, is rebuilt while invisible so the swap can't be
            // seen, then fades back in over 0.25s; the back button waits the same 0.25s and fades
            // in alongside the new content.
            private void fadeToSubView() {
                table.addAction(Actions.sequence(Actions.alpha(0, 0.25f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Runs after touchUp has already set dialogState, so it builds the
                                // view just chosen.
                                loadTable();
                            }
                        }), Actions.alpha(1, 0.25f, Interpolation.fade)));

                PauseDialog.this.backButton.addAction(Actions.sequence(Actions.delay(0.25f),
                        Actions.alpha(1, 0.25f, Interpolation.fade)));
            }

            // Mirrors fadeToSubView, except the back button fades out at once together with the
            // table and the table fades back in linearly.
            private void fadeToMainView() {

                table.addAction(Actions.sequence(Actions.alpha(0, 0.25f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                loadTable();
                            }
                        }), Actions.alpha(1, 0.25f)));

                PauseDialog.this.backButton.addAction(Actions.alpha(0, 0.25f, Interpolation.fade));
            }
        };

        // The background must be set and sized first: getWidth, getHeight, table size and the
        // position below all read it.
        this.background = background;
        this.background.setSize(x(background.getWidth()), y(background.getHeight()));
        this.style = style;
        this.sliderStyle = sliderStyle;
        this.lineImage = lineImage;
        this.sliderStart = sliderStart;
        this.sliderEnd = sliderEnd;
        this.dialogState = State.MAIN;
        // Wraps a new Image sharing the given drawable in a Container, so the button carries its
        // own size, name and alpha; the passed Image itself is not kept.
        this.backButton = new Container<Image>();
        this.backButton.setActor(new Image(backButton.getDrawable()));
        this.backButton.size(x(this.backButton.getActor().getWidth()),
                y(this.backButton.getActor().getHeight()));
        // Starts invisible; it only appears after fadeToSubView moves to a sub-view.
        this.backButton.getColor().a = 0;
        this.backButton.setName("backButton");
        this.backButton.addListener(listener);
        this.stage = stage;

        // AssetManager.get throws if this atlas is not already loaded, so loading must finish
        // before the dialog is built.
        this.atlas = SlashEm.ASSET_MANAGER.get("images/textures/intructions.atlas", TextureAtlas.class);

        // The table must exist before it is added to the stage and before setPosition, which moves
        // it.
        loadTable();
        this.stage.addActor(table);

        // Centres the dialog horizontally: with a WIDTH of 800 and a 400-wide background, x = 400
        // - 200 = 200.
        setPosition(MainMenu.WIDTH * 0.5f - getWidth() * 0.5f, MainMenu.HEIGHT);
    }

    /**
     * Reuses one table instance so the stage keeps the same actor; clearChildren drops the old
     * view's actors with their listeners, and size and position are reset before the builder runs.
     */
    void loadTable() {

        if (table == null) {
            table = new Table();
        }
        table.clearChildren();
        table.setSize(background.getWidth(), background.getHeight());
        table.setPosition(super.getX(), super.getY());

        switch (dialogState) {
            case MAIN:
                loadMainTable();
                break;
            case INSTRUCTIONS:
                loadInstructionsTable();
                break;
            case SETTINGS:
                loadSettingsTable();
                break;
        }
    }

    /**
     * The table is not drawn here, since the stage draws it; the back button is drawn at full
     * parent alpha, so its own alpha decides whether it shows.
     */
    void draw(SpriteBatch batch) {
        background.draw(batch);
        backButton.draw(batch, 1);
    }

    /**
     * Size comes from the background sprite, not from the Actor's own width field; the
     * constructor's centring relies on this.
     */
    public float getWidth() {
        return background.getWidth();
    }

    public float getHeight() {
        return background.getHeight();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances the fade actions queued on the table and back button; without this the fades
        // never progress.
        table.act(delta);
        backButton.act(delta);
        // Called after super.act so the pieces follow any move applied by this actor's own actions
        // in the same frame.
        updateInnerPos();
    }

    void update(float delta) {
    }

    private void updateInnerPos() {
        background.setPosition(super.getX(), super.getY());
        table.setPosition(super.getX(), super.getY());
        // Puts the back button one button width minus x(50) to the right of the table's left edge,
        // and one button height above its bottom; a 100-wide button with x(50) = 50 sits 50 px in.
        backButton.setPosition(table.getX() + backButton.getActor().getWidth() - x(50),
                table.getY() + backButton.getActor().getHeight());
    }

    @Override
    public void setPosition(float x, float y) {
        // Moves background, table and back button together; here the button is one full width
        // right of the table, and updateInnerPos re-places it on each act.
        super.setPosition(x, y);
        background.setPosition(x, y);
        table.setPosition(x, y);
        backButton.setPosition(table.getX() + backButton.getActor().getWidth(),
                table.getY() + backButton.getActor().getHeight());
    }

    private void loadMainTable() {
        // The check keeps remove from running when the button isn't on the stage; the main view
        // shows no back button.
        if (stage.getActors().contains(backButton, false)) {
            backButton.remove();
        }
        table.center();
        Label resume = new Label("Resume", style);
        resume.setName("resume");
        resume.addListener(listener);
        // Four labels stacked one per row and centred; their names are the ones touchUp matches.
        table.add(resume).center();
        table.row();
        Label instructions = new Label("Instructions", style);
        instructions.setName("instructions");
        instructions.addListener(listener);
        table.add(instructions).center();
        table.row();
        Label settings = new Label("Settings", style);
        settings.setName("settings");
        settings.addListener(listener);
        table.add(settings).center();
        table.row();
        Label backToMainMenu = new Label("Back to menu", style);
        backToMainMenu.setName("back");
        backToMainMenu.addListener(listener);
        table.add(backToMainMenu).center();
    }

    private void loadInstructionsTable() {
        // Adds the back button only once, because the contains check stops a second add.
        if (!stage.getActors().contains(backButton, false)) {
            stage.addActor(backButton);
        }

        table.setSize(background.getWidth(), background.getHeight());
        // Places the table centred horizontally and y(100) above MainMenu.HEIGHT.
        table.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f,
                MainMenu.HEIGHT + y(100));
        Image title = new Image(atlas.findRegion(this.title));
        // Each image cell is sized to its atlas region's pixel size scaled by x and y.
        table.add(title).align(Align.center).width(x(atlas.findRegion(this.title).getRegionWidth())).
                height(y(atlas.findRegion(this.title).getRegionHeight()));
        table.row();
        Image text = new Image(atlas.findRegion(this.text));
        table.add(text).align(Align.center).width(x(atlas.findRegion(this.text).getRegionWidth())).
                height(y(atlas.findRegion(this.text).getRegionHeight()));
        table.row();
        Image screenshot = new Image(atlas.findRegion(this.screenshot));
        screenshot.setSize(x(atlas.findRegion(this.screenshot).getRegionWidth()),
                y(atlas.findRegion(this.screenshot).getRegionHeight()));
        table.add(screenshot).align(Align.center).
                width(x(atlas.findRegion(this.screenshot).getRegionWidth())).
                height(y(atlas.findRegion(this.screenshot).getRegionHeight()));
        table.row();
        Image watchButton = new Image(atlas.findRegion(this.watchButton));
        watchButton.setName("watch");
        watchButton.setSize(x(atlas.findRegion(this.watchButton).getRegionWidth()),
                y(atlas.findRegion(this.watchButton).getRegionHeight()));
        table.add(watchButton).align(Align.center).
                width(x(atlas.findRegion(this.watchButton).getRegionWidth())).
                height(y(atlas.findRegion(this.watchButton).getRegionHeight()));
        table.row();
        // The watch button has its own listener, not the shared one, and a tap opens an external
        // link through Gdx.net.
        watchButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                super.tap(event, x, y, count, button);
                Gdx.net.openURI("http://youtu.be/YkTpX91nN68");
            }
        });
    }

    private void loadSettingsTable() {
        if (!stage.getActors().contains(backButton, false)) {
            stage.addActor(backButton);
        }
        // The settings grid has 3 columns: start cap, slider, end cap. Headings and lines span all
        // 3. The start cap aligns right and the end cap left, so both sit against the slider.
        table.top();
        Image audioTitle = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).
                findRegion("audio"));

        // The title region is shrunk before scaling: a 316-wide region gives 316 / 1.58 = 200,
        // then x(200).
        table.add(audioTitle).colspan(3).align(Align.center).padTop(y(15)).width(x(audioTitle.getWidth()/1.58f)).
                height(y(audioTitle.getHeight()/1.591f));
        table.row();
        table.add(new Image(lineImage.getDrawable())).colspan(3).align(Align.center).padTop(y(10));
        table.row();
        Label musicVol = new Label("Music volume", style);
        table.add(musicVol).align(Align.center).colspan(3).padTop(y(10));
        table.row();
        // The first slider row uses the passed-in cap images themselves; later rows need new
        // Images on the same drawables because a scene2d actor can have only one parent.
        Image start = sliderStart;
        // Range 0 to 1 in steps of 0.1, giving 11 positions.
        Slider slider = new Slider(0, 1, 0.1f, false, sliderStyle);
        Image end = sliderEnd;
        // Setting the value before the listener is attached means the change event from setValue
        // does not write back into the static field.
        slider.setValue(SlashEm.GAME_MUSIC_VOLUME);
        slider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Writes the volume to the static field on each change, so it takes effect without
                // any save step.
                SlashEm.GAME_MUSIC_VOLUME = ((Slider) actor).getValue();
            }
        });
        slider.toFront();
        table.add(start).align(Align.right).padTop(y(10)).padLeft(x(50));
        table.add(slider).width(x(300)).padTop(y(10)).align(Align.center);
        table.add(end).align(Align.left).padTop(y(10)).padRight(x(50));
        table.row();

        Label sfx = new Label("Effects volume", style);
        table.add(sfx).colspan(3).align(Align.center);
        table.row();
        // Same layout and step as the music slider, bound to the effects volume.
        Slider s = new Slider(0, 1, 0.1f, false, sliderStyle);
        s.setValue(SlashEm.GAME_SFX_VOLUME);
        s.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SlashEm.GAME_SFX_VOLUME = ((Slider) actor).getValue();
            }
        });
        s.toFront();
        table.add(new Image(start.getDrawable())).align(Align.right).padTop(y(10)).padLeft(x(50));
        table.add(s).width(x(300)).padTop(y(10)).align(Align.center);
        table.add(new Image(end.getDrawable())).align(Align.left).padTop(y(10)).padRight(x(50));
        table.row();

        table.add(new Image(lineImage.getDrawable())).colspan(3).align(Align.center).padTop(y(10));
        table.row();
        Image graphics = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).
                findRegion("video"));
        table.add(graphics).align(Align.center).colspan(3).padTop(y(10)).width(x(graphics.getWidth()/1.58f)).
                height(y(graphics.getHeight()/1.591f));
        table.row();
        table.add(new Image(lineImage.getDrawable())).colspan(3).align(Align.center).padTop(y(10));
        table.row();
        Label amountOfM = new Label("Amount of mobs", style);
        table.add(amountOfM).colspan(3).align(Align.center).padTop(y(10));
        table.row();
        // Range 1 to 25 in whole steps, so the int cast never drops a fraction.
        Slider sl = new Slider(1, 25, 1f, false, sliderStyle);
        sl.setValue(SlashEm.MOB_COUNT);
        sl.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                SlashEm.MOB_COUNT = (int) ((Slider) actor).getValue();
            }
        });
        sl.toFront();
        table.add(new Image(start.getDrawable())).align(Align.right).padTop(y(10)).padLeft(x(50));
        table.add(sl).width(x(300)).padTop(y(10)).align(Align.center);
        table.add(new Image(end.getDrawable())).align(Align.left).padTop(y(10)).padRight(x(50));
        table.row();
    }

    /**
     * Converts a design-space width to screen pixels via Proportionizor; y does the same for
     * heights.
     */
    private float x(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    private float y(float y) {
        return Proportionizor.calculatePixelValHeight(y);
    }

    /**
     * Returns the stored field rather than the stage scene2d tracks for this actor.
     */
    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public void setStage(Stage stage) {
        // Replaces only the field; loadMainTable and the sub-view builders add and remove the back
        // button on whichever stage this holds.
        this.stage = stage;
    }

    /**
     * Exposes the stage-owned table so callers can reach the current view's actors.
     */
    public Table getTable() {
        return table;
    }

}
