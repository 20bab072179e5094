/*
 * Drives a book-style menu. It fills scene2d tables with menu labels, with volume and mob-count
 * sliders, or with level thumbnails, and it renders page turns in which a SymmetryLine fold sweeps
 * across a two-page spread. setScreen stores the target screen and clears mainMenu.loaded. The
 * next turnPageForward or turnPageBack call then rebuilds the tables once; reloadTable,
 * reloadLeftTable and loadLevelTable each set loaded back to true, and later frames only advance
 * the fold and redraw until it stops. Each frame writes the fold's mask into the depth buffer with
 * color writes off, then draws the pages and tables under depth testing so the mask clips them.
 */
package com.peltara.slashem.screens;

import static com.peltara.slashem.SlashEm.ASSET_MANAGER;
import static com.peltara.slashem.SlashEm.GAME_MUSIC_VOLUME;
import static com.peltara.slashem.SlashEm.GAME_SFX_VOLUME;
import static com.peltara.slashem.SlashEm.MENU_MUSIC_VOLUME;
import static com.peltara.slashem.SlashEm.MENU_SFX_VOLUME;
import static com.peltara.slashem.SlashEm.MUSIC_ON;
import static com.peltara.slashem.screens.MainMenu.HEIGHT;
import static com.peltara.slashem.screens.MainMenu.WIDTH;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.Utils.TableHandler;
import com.peltara.slashem.screens.PageFlip.LabelHandler;
import com.peltara.slashem.screens.PageFlip.SymmetryLine;

/**
 * Subclasses supply update(delta) and share the rest. The instance fields below carry page-turn
 * state from one frame to the next, so a single turn must be driven through the same instance from
 * its setup frame to its last frame.
 */
public abstract class MenuScreen {
    public MainMenu mainMenu;
    /**
     * Set to 0 by turnPageBack's setup and to 1 right after the fold's updateVertices() call, so
     * that call runs once per backward turn, on its first drawn frame. turnPageForward never reads
     * this field.
     */
    private int verticesUpdateStep = 0;
    /**
     * One Stack per unlocked level, rebuilt from scratch on every loadLevelTable call. Index i
     * belongs to the level labelled "Chapter i+1" and selects the table the stack is placed in.
     */
    private Array<Stack> levelStacks = new Array<Stack>();
    /**
     * Keeps the page-turn sound to one play per turn. It is set when the sound starts and cleared
     * only when the fold reports it is no longer active.
     */
    protected boolean isPlaying = false;
    /**
     * One-shot request to use the PLAY_MENU titles when the current screen has none. reloadTable
     * clears it after using it; reloadLeftTable reads it but leaves it set.
     */
    protected boolean usePlayMenuTitles = false;
    /**
     * The field initializer calls Gdx.app, so a MenuScreen can only be constructed after the
     * libGDX application has been created.
     */
    private Preferences preferences = Gdx.app.getPreferences("game-prefs");
    long id1;
    long id2;

    public MenuScreen(MainMenu mainMenu) {
        this.mainMenu = mainMenu;
    }

    /**
     * Builds the outgoing content that stays on the right page while the fold passes over it. Each
     * entry of lbls becomes a plain Label with no listener, so this table is only drawn. The title
     * is looked up from mainMenu.screen at call time, not from lbls. setScreen calls this before
     * it assigns the new screen, so in that path the title matches the labels. With no title, an
     * empty Container is used, and drawing it shows nothing.
     */
    public void loadDissapearingTable(String[] lbls) {
        //adding labels to tables
        mainMenu.tableToDisappear.clearChildren();
        mainMenu.tableToDisappear.setPosition(WIDTH * 0.5f, 0);
        mainMenu.tableToDisappear.setSize(WIDTH * 0.5f, HEIGHT);
        if (LabelHandler.resolveTableTitle(mainMenu.screen) != null) {
            // The title region is found by name in titles.atlas. Its pixel size is divided by 1.58
            // and 1.591 and then scaled with x()/y(). For example, a region 316 pixels wide
            // becomes x(200) wide.
            Image im = new Image(ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableTitle(mainMenu.screen)));
            mainMenu.containerToDisappear = new Container<Image>(im).center().top();
            mainMenu.containerToDisappear.width(x(im.getWidth() / 1.58f)).height(y(im.getHeight() / 1.591f));
        } else
            mainMenu.containerToDisappear = new Container<Image>();
        // Transform is turned on so the container can be positioned, rotated and scaled as a unit
        // when it is drawn directly with draw(batch, 1).
        mainMenu.containerToDisappear.setTransform(true);
        mainMenu.containerToDisappear.setPosition(WIDTH * 0.5f, 0);
        // The container is HEIGHT - y(100) tall and top-aligns its image, so the title's top edge
        // sits y(100) below the top of the screen. The divider container below uses HEIGHT -
        // y(165), which places the divider further down, under the title.
        mainMenu.containerToDisappear.setSize(WIDTH * 0.5f, HEIGHT - y(100));
        // The divider texture comes straight from ASSET_MANAGER and is fixed at x(456) wide.
        // reloadTable instead reuses mainMenu.lineImage's drawable for the same purpose.
        mainMenu.containerLineToDisappear = new Container<Image>(new Image(ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class))).center().top().width(x(456));
        mainMenu.containerLineToDisappear.setTransform(true);
        mainMenu.containerLineToDisappear.setPosition(WIDTH * 0.5f, 0);
        mainMenu.containerLineToDisappear.setSize(WIDTH * 0.5f, HEIGHT - y(165));

        for (String s : lbls) {
            // The "Remove Ads" entry is left out once the stored boolean preference under this key
            // is true. reloadTable applies the same test, so the outgoing and incoming tables list
            // the same entries.
            if (s.equals("Remove Ads") && SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")) {
                continue;
            }
            // padTop(y(10)) spaces consecutive labels, and row() gives each label its own line in
            // the single-column table.
            mainMenu.tableToDisappear.add(new Label(s, MainMenu.style)).center().padTop(y(10));
            mainMenu.tableToDisappear.row();
        }
    }

    /**
     * Renders one frame of a forward turn and expects mainMenu.batch to be already begun, because
     * the batch is ended before the mask is drawn. The first call after setScreen (loaded false)
     * builds the tables, lays out the four pages and creates a fresh fold. Later calls only
     * advance and draw. Order of layers: revealed page and new right-side content, then the depth
     * mask, then the flat pages with the old content, then the turning page with the labels riding
     * on it.
     */
    public void turnPageForward(float delta) {
        if (!mainMenu.loaded) {
            // The shadow is forced on for the whole turn; drawShadow() fades it out near the end.
            mainMenu.drawShadow = true;
            // Menu screens build the right table, the left table that turns with the page, and the
            // disappearing table. The three level-choice screens use the thumbnails from
            // loadLevelTable instead. reloadTable runs first because SETTINGS sliders in
            // reloadLeftTable take their width from containerLine, which reloadTable creates when
            // the screen has a title.
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                reloadTable(LabelHandler.resolveTable(mainMenu.screen), true);
                reloadLeftTable(LabelHandler.resolveTurningTable(mainMenu.screen));
                // The disappearing table gets the labels of the screen that resolveBack returns
                // for the new screen, not the new screen's own labels.
                loadDissapearingTable(LabelHandler.resolveTable(LabelHandler.resolveBack(mainMenu.screen)));
            } else
                loadLevelTable();

            // Both tables get transform on, since tableLeft is rotated with the fold below and
            // both are drawn directly with draw(batch, 1).
            MainMenu.table.setTransform(true);
            mainMenu.tableLeft.setTransform(true);

            // If the back screen has no title, an empty container replaces whatever
            // loadDissapearingTable built, so no title is drawn with the old content.
            if (LabelHandler.resolveTableTitle(LabelHandler.resolveBack(mainMenu.screen)) == null)
                mainMenu.containerToDisappear = new Container<Image>();

            //pages set positions
            mainMenu.activePages.get(0).setPosition(0, 0);
            mainMenu.activePages.get(1).setPosition(WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).setPosition(WIDTH, 0);
            mainMenu.activePages.get(3).setPosition(WIDTH * 0.5f, 0);

//pages sizes
            mainMenu.activePages.get(0).setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.activePages.get(1).setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.activePages.get(2).setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.activePages.get(3).setSize(WIDTH * 0.5f, HEIGHT);

            //initializing line(s) FORWARD
            if (mainMenu.line != null) {
                if (mainMenu.stage.getActors().contains(mainMenu.line, false))
                    mainMenu.stage.getActors().removeValue(mainMenu.line, false);
                if (mainMenu.stage.getActors().contains(mainMenu.line.getCircle(), false))
                    mainMenu.stage.getActors().removeValue(mainMenu.line.getCircle(), false);
                if (mainMenu.stage.getActors().contains(mainMenu.line.getLine(), false))
                    mainMenu.stage.getActors().removeValue(mainMenu.line.getLine(), false);
            }

            // The new fold is attached to page 1. Page 2's pivot and angle come from its right
            // mask straight away, so the first frame is already posed. The mask angle is in
            // radians and radDeg converts it; for example, 0.5 rad becomes about 28.6 degrees.
            mainMenu.line = new SymmetryLine(mainMenu.activePages.get(1), mainMenu.camera, false);
            mainMenu.activePages.get(2).setOriginX(mainMenu.activePages.get(2).getRegion().getWidth() * 2 - mainMenu.line.getRightMask().getRightMaskX());
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.line.setActive(true);
            mainMenu.stage.addActor(mainMenu.line);
            mainMenu.stage.addActor(mainMenu.line.getCircle());
            mainMenu.stage.addActor(mainMenu.line.getLine());
            // goingBack selects which side the fold starts from: RIGHT when going back, LEFT
            // otherwise.
            if (mainMenu.goingBack)
                mainMenu.line.start(SymmetryLine.RIGHT);
            else
                mainMenu.line.start(SymmetryLine.LEFT);
        }

        // The fold, its circle and its line actor are stepped here with the frame delta. The
        // circle actor's X is then copied into circle.position.x, which the mask and the sound
        // test below read.
        mainMenu.line.act(delta);
        mainMenu.line.getCircle().act(delta);
        mainMenu.line.getLine().act(delta);
        mainMenu.line.circle.position.x = mainMenu.line.circle.getX();

//DRAW line reflected page FORWARD
        mainMenu.tornOutPages.draw(mainMenu.batch);
        mainMenu.activePages.get(3).draw(mainMenu.batch);

//draw right labels
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2))
            mainMenu.table2.draw(mainMenu.batch, 1);
        else {
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                //draw titles and lines
                mainMenu.container.draw(mainMenu.batch, 1);
                mainMenu.containerLine.draw(mainMenu.batch, 1);
            }
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3))
                MainMenu.table.draw(mainMenu.batch, 1);
        }


        // The batch must end before raw GL state changes and the mask draw, because SpriteBatch
        // holds sprites until it flushes.
        mainMenu.batch.end();
        //Draw mask to stencil and zbuffer (disable color writing) FORWARD
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);//disable color writes for mask
        mainMenu.line.drawMask(false);
        //play switching page sound (starting ) - FORWARD
        if (mainMenu.line.getCircle().position.x <= WIDTH * 0.75f && !isPlaying && !mainMenu.screen.equals(MainMenu.PseudoScreen.STORY_MODE) && !mainMenu.screen.equals(MainMenu.PseudoScreen.STORY_MODE_NEW)) {
            mainMenu.turn1.play(MENU_SFX_VOLUME);
            isPlaying = true;
        }

        // Page 2's region follows the right mask. It sits at realPosition.x, pivots at twice the
        // region width minus position.x, and turns by the mask angle in degrees.
        mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
        mainMenu.activePages.get(2).getRegion().setOrigin(mainMenu.activePages.get(2).getRegion().getWidth() * 2 - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);

        // The batch is reopened with color writes back on. Depth testing stays enabled, so
        // everything in this pass is clipped by the mask.
        mainMenu.batch.begin();
        //turn on depth mask and color writing again to draw pages and table FORWARD
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);

        mainMenu.activePages.get(0).draw(mainMenu.batch);
        mainMenu.activePages.get(1).draw(mainMenu.batch);
        // Old content that the fold uncovers. For CHOOSE_LEVEL_MENU_2 this is the menu-1 tables;
        // for other screens it is the disappearing table and title, plus each level screen's own
        // tables.
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
            MainMenu.table.draw(mainMenu.batch, 1);
            mainMenu.turningTable.draw(mainMenu.batch, 1);
        } else {
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                mainMenu.tableToDisappear.draw(mainMenu.batch, 1);
                mainMenu.containerToDisappear.draw(mainMenu.batch, 1);
                if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1))
                    mainMenu.containerLineToDisappear.draw(mainMenu.batch, 1);
            }
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                mainMenu.tableLeft.draw(mainMenu.batch, 1);
                // containerleft and containerleftLine are only built when a left title exists, so
                // on CHOOSE_LEVEL_MENU_1 they may still be null and are checked.
                if (mainMenu.containerleft != null)
                    mainMenu.containerleft.draw(mainMenu.batch, 1);
                if (mainMenu.containerleftLine != null)
                    mainMenu.containerleftLine.draw(mainMenu.batch, 1);
            } else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                mainMenu.turningTable2.draw(mainMenu.batch, 1);
                mainMenu.table2.draw(mainMenu.batch, 1);
            }
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                // Spine order is required: update the state by delta, apply it to the skeleton,
                // compute world transforms, then draw, since the renderer draws the world
                // transforms.
                mainMenu.underlineAnimationState.update(delta);
                mainMenu.underlineAnimationState.apply(mainMenu.underlineSkeleton);
                mainMenu.underlineSkeleton.updateWorldTransform();
                mainMenu.renderer.draw(mainMenu.batch, mainMenu.underlineSkeleton);
            }
        }
        // end() then begin() flushes everything drawn so far, so the turning page and its labels
        // are drawn on top of it.
        mainMenu.batch.end();
        mainMenu.batch.begin();

        mainMenu.activePages.get(2).draw(mainMenu.batch);
//draw left labels
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
                mainMenu.turningTable2.setTransform(true);
                mainMenu.turningTable2.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
                mainMenu.turningTable2.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
                mainMenu.turningTable2.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
                mainMenu.turningTable2.draw(mainMenu.batch, 1);
            } else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                mainMenu.turningTable.setTransform(true);
                mainMenu.turningTable.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
                mainMenu.turningTable.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
                mainMenu.turningTable.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
                mainMenu.turningTable.draw(mainMenu.batch, 1);
            } else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                mainMenu.turningTable3.setTransform(true);
                mainMenu.turningTable3.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
                mainMenu.turningTable3.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
                mainMenu.turningTable3.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
                mainMenu.turningTable3.draw(mainMenu.batch, 1);
            }
        } else {
            // tableLeft sits y(150) above the bottom, so its origin y is -y(150). That keeps its
            // pivot on the screen's bottom edge, the same point the containers below turn around.
            mainMenu.tableLeft.setPosition(mainMenu.line.getRightMask().realPosition.x, y(150));
            mainMenu.tableLeft.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, -y(150));
            mainMenu.tableLeft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.tableLeft.draw(mainMenu.batch, 1);
            mainMenu.containerleft.setTransform(true);
            mainMenu.containerleft.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.containerleft.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.containerleft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.containerleft.draw(mainMenu.batch, 1);
            mainMenu.containerleftLine.setTransform(true);
            mainMenu.containerleftLine.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.containerleftLine.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.containerleftLine.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.containerleftLine.draw(mainMenu.batch, 1);
        }

//page transition over FORWARD

        if (!mainMenu.line.isActive()) {
            mainMenu.switched = false;
            isPlaying = false;
            MainMenu.blackStoryMode = false;
        }
    }

    /**
     * Rebuilds the static MainMenu.table on the right half, with one tappable label per entry plus
     * title and divider containers. The title comes from the current screen. If there is none and
     * usePlayMenuTitles is set, PLAY_MENU's title is used; otherwise container and containerLine
     * keep their earlier instances. Setting loaded to true at the end stops the turn setup from
     * running again.
     */
    public void reloadTable(String[] lbls, boolean b) {
        //adding labels to tables
        MainMenu.table.clearChildren();
        MainMenu.table.setPosition(WIDTH * 0.5f, 0);
        MainMenu.table.setSize(WIDTH * 0.5f, HEIGHT);
        // Counts mob-count sliders added so far, so only the first SETTINGS label is followed by
        // one.
        int sl = 0;
        if (LabelHandler.resolveTableTitle(mainMenu.screen) != null) {
            Image im = new Image(ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableTitle(mainMenu.screen)));
            mainMenu.container = new Container<Image>(im).center().top().size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));
            mainMenu.container.setTransform(true);
            // The SETTINGS title is raised by y(15) compared with other screens.
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS))
                mainMenu.container.setPosition(WIDTH * 0.5f, y(15));
            else
                mainMenu.container.setPosition(WIDTH * 0.5f, 0);
            mainMenu.container.setSize(WIDTH * 0.5f, HEIGHT - y(100));
            // The divider is a new Image that shares lineImage's drawable.
            mainMenu.containerLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
            mainMenu.containerLine.setTransform(true);
            mainMenu.containerLine.setPosition(WIDTH * 0.5f, 0);
            mainMenu.containerLine.setSize(WIDTH * 0.5f, HEIGHT - y(165));
        } else if (usePlayMenuTitles) {
            //black levels
            Image im = new Image(ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableTitle(MainMenu.PseudoScreen.PLAY_MENU)));
            mainMenu.container = new Container<Image>(im).center().top().size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));
            mainMenu.container.setTransform(true);
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS))
                mainMenu.container.setPosition(WIDTH * 0.5f, y(15));
            else
                mainMenu.container.setPosition(WIDTH * 0.5f, 0);
            mainMenu.container.setSize(WIDTH * 0.5f, HEIGHT - y(100));
            mainMenu.containerLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
            mainMenu.containerLine.setTransform(true);
            mainMenu.containerLine.setPosition(WIDTH * 0.5f, 0);
            mainMenu.containerLine.setSize(WIDTH * 0.5f, HEIGHT - y(165));
            // The one-shot flag is consumed here.
            usePlayMenuTitles = false;
        }
        for (final String s : lbls) {
            if (s.equals("Remove Ads") && SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")) {
                continue;
            }
            final Label l = new Label(s, MainMenu.style);
            // Each listener captures its own final s and l. It plays the underline sound, may show
            // a dialog, switches screen or opens the purchase dialog, and then moves the animated
            // underline under this label.
            l.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    super.tap(event, x, y, count, button);
                    mainMenu.underlineSound.play(MENU_SFX_VOLUME);
                    // A "Start" label tapped while music is off sets storyMode and adds a
                    // TURN_ON_SOUND notification to dialogStage. The notification slides to the
                    // centre over 1 s with fade easing. The target is half the screen minus half
                    // the background; for WIDTH 1280 and a 600-wide background, x is 340. The
                    // screen switch below still runs.
                    if (s.contains("Start") && !MUSIC_ON) {
                        MainMenu.storyMode = true;
                        mainMenu.dialogStage.addActor(mainMenu.notificationDialog);
                        mainMenu.dialogStage.addActor(mainMenu.notificationDialog.getTable());
                        mainMenu.notificationDialog.setType(NotificationDialog.Type.TURN_ON_SOUND);
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - mainMenu.notificationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - mainMenu.notificationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(1);
                        action.setInterpolation(Interpolation.fade);
                        mainMenu.notificationDialog.addAction(action);
                    }
                    // A label with a screen changes to it; "Remove Ads" opens the purchase
                    // confirmation dialog instead.
                    if (LabelHandler.resolve(s) != null)
                        setScreen(LabelHandler.resolve(s));
                    else if (s.equals("Remove Ads")) {
                        MainMenu.storyMode = true;
                        mainMenu.confirmationDialog.setType(ConfirmationDialog.Type.IAP);
                        mainMenu.dialogStage.addActor(mainMenu.confirmationDialog);
                        mainMenu.dialogStage.addActor(mainMenu.confirmationDialog.getTable());
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - mainMenu.confirmationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - mainMenu.confirmationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(1);
                        action.setInterpolation(Interpolation.fade);
                        mainMenu.confirmationDialog.addAction(action);

                    }
                    // The underline is scaled by the label's width through
                    // Proportionizor.underlineScale. It is placed at the table's position plus the
                    // label's position, since label coordinates are relative to the table. Then
                    // "underline" plays once on track 0.
                    mainMenu.underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(l.getWidth()));
                    mainMenu.underlineSkeleton.setPosition(MainMenu.table.getX() + l.getX(), l.getY() + MainMenu.table.getY());
                    mainMenu.underlineAnimationState.setAnimation(0, "underline", false);
                }
            });
            // SETTINGS uses a three-column layout. A label wider than the divider is split to that
            // width; every piece spans all three columns on its own row. The first piece reuses l
            // so it keeps the tap listener; the other pieces are plain labels.
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS)) {
                if (l.getWidth() > mainMenu.containerLine.getActor().getWidth()) {
                    Array<String> strings = LabelHandler.split(l.getText().toString(), mainMenu.containerLine.getActor().getWidth(), MainMenu.style.font.getSpaceXadvance());
                    for (int j = 0; j < strings.size; j++) {
                        if (j == 0) {
                            l.setText(strings.get(0));
                            MainMenu.table.add(l).center().padTop(y(10)).colspan(3);
                        } else {
                            Label x = new Label(strings.get(j), MainMenu.style);
                            MainMenu.table.add(x).center().padTop(y(10)).colspan(3);
                        }
                        MainMenu.table.row();
                    }
                } else {
                    MainMenu.table.add(l).center().padTop(y(10));
                }
                // A mob-count slider from 1 to 25 in steps of 1 follows the first label only. It
                // starts at the stored "Mob count". The change listener and pan both copy the
                // value into SlashEm.MOB_COUNT, truncated to int, while dragging. touchUp stores
                // it with putInteger and flushes, so storage is written once per release.
                if (sl == 0) {
                    final Slider slider = new Slider(1, 25, 1, false, mainMenu.sliderStyle);
                    slider.setValue(SlashEm.preferences.getFloat("Mob count"));
                    slider.setName("MobCount");
                    slider.addListener(new ChangeListener() {
                    	@Override
                        public void changed(ChangeEvent event, Actor actor) {
                            if (((Slider) actor).getName().equals("MobCount")) {
                                SlashEm.MOB_COUNT = (int) slider.getValue();
                            }
                        }
                    });
                    slider.addListener(new ActorGestureListener() {
                        
						@Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchUp(event, x, y, pointer, button);
                            SlashEm.preferences.putInteger("Mob count", (int) slider.getValue());
                            SlashEm.preferences.flush();

                        }

                        @Override
                        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                            super.pan(event, x, y, deltaX, deltaY);
                            SlashEm.MOB_COUNT = (int) slider.getValue();
                        }

                    });
                    // The range labels "1" and "25" take two columns and one column. Their
                    // negative bottom padding pulls them down toward the slider row.
                    MainMenu.table.add(new Label("1", MainMenu.style)).colspan(2).left().padBottom(y(-15)).padLeft(x(5));
                    MainMenu.table.add(new Label("25", MainMenu.style)).colspan(1).right().padBottom(y(-15));
                    MainMenu.table.row();
                    // The slider row is a start cap, the slider and an end cap. The slider's width
                    // is the divider width minus two cap widths, so the three together match the
                    // divider; with a 456 divider and 20 caps, the slider is 416.
                    MainMenu.table.add(new Image(mainMenu.sliderStart.getDrawable())).padTop(y(10)).width(mainMenu.sliderStart.getWidth());
                    MainMenu.table.add(slider).center().padTop(y(10)).width(mainMenu.containerLine.getActor().getWidth() - mainMenu.sliderStart.getWidth() * 2);
                    slider.toFront();
                    MainMenu.table.add(new Image(mainMenu.sliderEnd.getDrawable())).padTop(y(10)).width(mainMenu.sliderStart.getWidth());
                    MainMenu.table.row();
                    sl++;
                }
            } else
                MainMenu.table.add(l).center().padTop(y(10));
            MainMenu.table.row();
        }
        // Marks the tables as built so turnPageForward and turnPageBack skip their setup on later
        // frames.
        mainMenu.loaded = true;
    }

    /**
     * Rebuilds tableLeft, the labels shown on the left page and carried by the turning page.
     * Outside SETTINGS each label gets a touchUp listener. In SETTINGS labels have no listener and
     * each is followed by a volume slider. The slider width is read from mainMenu.containerLine,
     * so in SETTINGS reloadTable must have built it first. Left titles follow the same two sources
     * as reloadTable.
     */
    public void reloadLeftTable(String[] lbls) {
        mainMenu.tableLeft.clearChildren();
        mainMenu.tableLeft.setSize(WIDTH * 0.5f, y(440));
        mainMenu.tableLeft.setPosition(0, 0);
        mainMenu.tableLeft.setTransform(true);
        for (final String s : lbls) {
            final Label l = new Label(s, MainMenu.style);
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS)) {
                l.addListener(new ActorGestureListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        mainMenu.underlineSound.play(MENU_SFX_VOLUME);
                        // "New Game" asks for confirmation with a NEW_GAME dialog. "Continue Game"
                        // only records the choice and sets the play-menu underline and black story
                        // mode flags, without switching screens here. Every other label must
                        // resolve to a screen, because setScreen calls equals on its argument.
                        if (s.equals("New Game")) {
                            mainMenu.chosenStoryLabel = s;
                            MainMenu.storyMode = true;
                            mainMenu.confirmationDialog.setType(ConfirmationDialog.Type.NEW_GAME);
                            mainMenu.dialogStage.addActor(mainMenu.confirmationDialog);
                            mainMenu.dialogStage.addActor(mainMenu.confirmationDialog.getTable());
                            MoveToAction action = Actions.action(MoveToAction.class);
                            action.setPosition(WIDTH * 0.5f - mainMenu.confirmationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - mainMenu.confirmationDialog.getBackground().getHeight() * 0.5f);
                            action.setDuration(1);
                            action.setInterpolation(Interpolation.fade);
                            mainMenu.confirmationDialog.addAction(action);
                        } else if (s.equals("Continue Game")) {
                            mainMenu.chosenStoryLabel = s;
                            mainMenu.drawPlayMenuUnderline = true;
                            MainMenu.blackStoryMode = true;

                        } else
                            setScreen(LabelHandler.resolve(s));
                        mainMenu.underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(l.getWidth()));
                        mainMenu.underlineSkeleton.setPosition(mainMenu.tableLeft.getX() + l.getX(), l.getY() + mainMenu.tableLeft.getY());
                        mainMenu.underlineAnimationState.setAnimation(0, "underline", false);
                    }
                });
            }
            // SETTINGS labels span all three columns, with negative padding so they sit close
            // above their slider.
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS))
                mainMenu.tableLeft.add(l).center().padTop(-y(20)).colspan(3).padBottom(y(-40));
            else
                mainMenu.tableLeft.add(l).center().padTop(y(10));
            mainMenu.tableLeft.row();
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS)) {
                // Each volume slider runs from 0 to 1 in steps of 0.1. The label text selects the
                // preference key; for example, "Menu music" reads "Menu music volume". The slider
                // is named after the label so the shared listener code can tell which static
                // volume it controls.
                final Slider slider = new Slider(0, 1, .1f, false, mainMenu.sliderStyle);
                String prefName = null;
                if (s.equals("Menu sfx"))
                    prefName = "Menu sound volume";
                else if (s.equals("Menu music"))
                    prefName = "Menu music volume";
                else if (s.equals("In-game sfx"))
                    prefName = "In-game sound volume";
                else if (s.equals("In-game music"))
                    prefName = "In-game music volume";
                slider.setValue(SlashEm.preferences.getFloat(prefName));
                slider.setName(s);
                slider.toFront();
                // Change and pan both write the matching static volume while the slider moves, so
                // the new level applies at once. For example, the slider named "In-game sfx" sets
                // GAME_SFX_VOLUME.
                slider.addListener(new ChangeListener() {
                	@Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (((Slider) actor).getName().equals("Menu music"))
                            MENU_MUSIC_VOLUME = slider.getValue();
                        else if (((Slider) actor).getName().equals("In-game sfx"))
                            GAME_SFX_VOLUME = slider.getValue();
                        else if (((Slider) actor).getName().equals("In-game music"))
                            GAME_MUSIC_VOLUME = slider.getValue();
                        else if (((Slider) actor).getName().equals("Menu sfx"))
                            MENU_SFX_VOLUME = slider.getValue();
                    }
                });
                // A final copy of prefName, because the anonymous listener can only capture
                // effectively final locals.
                final String s1 = prefName;
                slider.addListener(new ActorGestureListener() {
                    
					@Override
                    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                        super.pan(event, x, y, deltaX, deltaY);
                        if (((Slider) event.getListenerActor()).getName().equals("Menu music"))
                            MENU_MUSIC_VOLUME = slider.getValue();
                        else if (((Slider) event.getListenerActor()).getName().equals("In-game sfx"))
                            GAME_SFX_VOLUME = slider.getValue();
                        else if (((Slider) event.getListenerActor()).getName().equals("In-game music"))
                            GAME_MUSIC_VOLUME = slider.getValue();
                        else if (((Slider) event.getListenerActor()).getName().equals("Menu sfx"))
                            MENU_SFX_VOLUME = slider.getValue();
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // On release the value is stored under s1 and flushed. For "Menu sfx",
                        // turn1 then plays at the stored volume as an audible preview.
                        super.touchUp(event, x, y, pointer, button);
                        SlashEm.preferences.putFloat(s1, slider.getValue());
                        SlashEm.preferences.flush();
                        if (((Slider) event.getListenerActor()).getName().equals("Menu sfx")) {
                            mainMenu.turn1.play(SlashEm.preferences.getFloat(s1));
                        }

                    }

                });
                // "0" and "100" label the ends as a percentage while the slider holds 0 to 1; a
                // value of 0.7 sits at the 70 mark.
                mainMenu.tableLeft.add(new Label("0", MainMenu.style)).left().colspan(2).padBottom(y(-20));
                mainMenu.tableLeft.add(new Label("100", MainMenu.style)).right().colspan(1).padBottom(y(-20));
                mainMenu.tableLeft.row();
                mainMenu.tableLeft.add(new Image(mainMenu.sliderStart.getDrawable())).padTop(y(10)).width(mainMenu.sliderStart.getWidth());
                mainMenu.tableLeft.add(slider).center().padTop(y(10)).width(mainMenu.containerLine.getActor().getWidth() - mainMenu.sliderStart.getWidth() * 2);
                mainMenu.tableLeft.add(new Image(mainMenu.sliderEnd.getDrawable())).padTop(y(10)).width(mainMenu.sliderStart.getWidth());
                mainMenu.tableLeft.row();
            }
        }
        // In SETTINGS the left title is raised by y(50), with height HEIGHT - y(90). Elsewhere it
        // sits at the origin with HEIGHT - y(100), matching the right title.
        if (LabelHandler.resolveTableLeftTitle(mainMenu.screen) != null) {
            Image im = new Image(ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableLeftTitle(mainMenu.screen)));
            mainMenu.containerleft = new Container<Image>(im).center().top().size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));
            mainMenu.containerleft.setTransform(true);
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS)) {
                mainMenu.containerleft.setPosition(0, y(50));
                mainMenu.containerleft.setSize(WIDTH * 0.5f, HEIGHT - y(90));

            } else {
                mainMenu.containerleft.setPosition(0, 0);
                mainMenu.containerleft.setSize(WIDTH * 0.5f, HEIGHT - y(100));
            }
            mainMenu.containerleftLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
            mainMenu.containerleftLine.setTransform(true);
            mainMenu.containerleftLine.setPosition(0, 0);
            mainMenu.containerleftLine.setSize(WIDTH * 0.5f, HEIGHT - y(165));
        } else if (usePlayMenuTitles) {
            //black levels
            Image im = new Image(ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableLeftTitle(MainMenu.PseudoScreen.PLAY_MENU)));
            mainMenu.containerleft = new Container<Image>(im).center().top().size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));
            mainMenu.containerleft.setTransform(true);
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS)) {
                mainMenu.containerleft.setPosition(0, y(50));
                mainMenu.containerleft.setSize(WIDTH * 0.5f, HEIGHT - y(90));

            } else {
                mainMenu.containerleft.setPosition(0, 0);
                mainMenu.containerleft.setSize(WIDTH * 0.5f, HEIGHT - y(100));
            }
            mainMenu.containerleftLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
            mainMenu.containerleftLine.setTransform(true);
            mainMenu.containerleftLine.setPosition(0, 0);
            mainMenu.containerleftLine.setSize(WIDTH * 0.5f, HEIGHT - y(165));
            // In the PLAY_MENU fallback, tableLeft also moves up by y(150), the same offset the
            // turn code gives tableLeft when it rotates it.
            mainMenu.tableLeft.setY(y(150));

        }
        // Marks the tables as built, like reloadTable does.
        mainMenu.loaded = true;
    }

    /**
     * Renders one frame of a backward turn, with the same layering as turnPageForward. It reuses
     * the existing mainMenu.line rather than creating one, and at setup resets the fold's circle
     * and mask to the middle of the spread. When the fold stops, mainMenu.screen becomes
     * resolveBack of itself and the right table is rebuilt for that screen.
     */
    public void turnPageBack(float delta) {
        if (!mainMenu.loaded) {
            verticesUpdateStep = 0;
            mainMenu.drawShadow = true;
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                reloadTable(LabelHandler.resolveTable(mainMenu.screen), true);
                reloadLeftTable(LabelHandler.resolveTurningTable(mainMenu.screen));
                loadDissapearingTable(LabelHandler.resolveTable(LabelHandler.resolveBack(mainMenu.screen)));
            } else {
                // On CHOOSE_LEVEL_MENU_1, when no left title container exists yet, the PLAY_MENU
                // tables are built first so the turning page and left side have content to show.
                if (mainMenu.containerleft == null && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {

                    // Left table must be reloaded before the right one: reloadTable clears
                    // usePlayMenuTitles in its fallback branch, so calling it first would leave
                    // reloadLeftTable without its PLAY_MENU title and containerleft still null
                    // when drawn below.
                    usePlayMenuTitles = true;
                    reloadLeftTable(LabelHandler.resolveTurningTable(MainMenu.PseudoScreen.PLAY_MENU));
                    reloadTable(LabelHandler.resolveTable(MainMenu.PseudoScreen.PLAY_MENU), true);
                }
                // CHOOSE_LEVEL_MENU_1 also gets a disappearing table built from the labels of its
                // back screen.
                loadLevelTable();
                if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1))
                    loadDissapearingTable(LabelHandler.resolveTable(LabelHandler.resolveBack(mainMenu.screen)));
            }
            MainMenu.table.setTransform(true);
            mainMenu.turningTable.setTransform(true);
            mainMenu.table2.setTransform(true);
            mainMenu.turningTable2.setTransform(true);
            //pages set positions
            mainMenu.activePages.get(0).setPosition(0, 0);
            mainMenu.activePages.get(1).setPosition(WIDTH * 0.5f, 0);
            // Unlike the forward turn, page 2 starts at the middle of the spread.
            mainMenu.activePages.get(2).setPosition(WIDTH * 0.5f, 0);
            mainMenu.activePages.get(3).setPosition(WIDTH * 0.5f, 0);

            //pages sizes
            mainMenu.activePages.get(0).setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.activePages.get(1).setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.activePages.get(2).setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.activePages.get(3).setSize(WIDTH * 0.5f, HEIGHT);

            // The circle goes to the middle, and the mask gets realPosition.x 0 and position.x
            // WIDTH/2. Page 2's pivot is then WIDTH - WIDTH/2 = WIDTH/2.
            mainMenu.line.getCircle().setPosition(WIDTH * 0.5f, 0);
            mainMenu.line.getRightMask().realPosition.x = 0;
            mainMenu.line.getRightMask().position.x = WIDTH * 0.5f;
            mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.activePages.get(2).getRegion().setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.line.setActive(true);
            if (mainMenu.goingBack)
                mainMenu.line.start(SymmetryLine.RIGHT);
            else
                mainMenu.line.start(SymmetryLine.LEFT);
        }

        mainMenu.line.act(delta);
        mainMenu.line.getCircle().act(delta);
        mainMenu.line.getLine().act(delta);
        mainMenu.line.circle.position.x = mainMenu.line.circle.getX();

//DRAW line reflected page BACKWARD
        mainMenu.tornOutPages.draw(mainMenu.batch);
        mainMenu.activePages.get(3).draw(mainMenu.batch);

//draw right labels
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2))
            mainMenu.table2.draw(mainMenu.batch, 1);
        else {
            MainMenu.table.draw(mainMenu.batch, 1);
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                mainMenu.container.draw(mainMenu.batch, 1);
                mainMenu.containerLine.draw(mainMenu.batch, 1);
            }
        }

        mainMenu.batch.end();
        //Draw mask to stencil and zbuffer (disable color writing) BACKWARD
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);//disable color writes for mask
        // Runs once, on the first frame after setup, so the fold's vertices are current before its
        // first mask draw.
        if (verticesUpdateStep == 0) {
            mainMenu.line.updateVertices();
            verticesUpdateStep = 1;
        }
        mainMenu.line.drawMask(false);
        // The backward sound starts once the circle reaches three quarters of the width or more;
        // at WIDTH 1280 that is x ≥ 960. turn2's sound id is kept in id2.
        if (mainMenu.line.getCircle().position.x >= WIDTH * 0.75f && !isPlaying) {
            id2 = mainMenu.turn2.play(MENU_SFX_VOLUME);
            isPlaying = true;
        }
        mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
        mainMenu.activePages.get(2).getRegion().setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);

        mainMenu.batch.begin();
        //turn on depth mask and color writing again to draw pages and table BACKWARD
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);

        mainMenu.activePages.get(0).draw(mainMenu.batch);
        mainMenu.activePages.get(1).draw(mainMenu.batch);
        // On CHOOSE_LEVEL_MENU_2, MainMenu.table is reset to the right half before drawing.
        // turningTable moves to x 0 after its draw, so from the next frame it appears on the left
        // page rather than at -WIDTH/2.
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
            MainMenu.table.setPosition(WIDTH * 0.5f, 0);
            MainMenu.table.draw(mainMenu.batch, 1);
            mainMenu.turningTable.draw(mainMenu.batch, 1);
            mainMenu.turningTable.setPosition(0, 0);
        } else {
            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                mainMenu.tableToDisappear.draw(mainMenu.batch, 1);
                mainMenu.tableLeft.draw(mainMenu.batch, 1);
                mainMenu.containerleft.draw(mainMenu.batch, 1);
                mainMenu.containerleftLine.draw(mainMenu.batch, 1);
                // Title and divider are drawn for every screen except the four listed.
                if (!mainMenu.screen.equals(MainMenu.PseudoScreen.PLAY_MENU) && !mainMenu.screen.equals(MainMenu.PseudoScreen.SETTINGS) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CREDITS) && !mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)) {
                    mainMenu.container.draw(mainMenu.batch, 1);
                    mainMenu.containerLine.draw(mainMenu.batch, 1);
                }
            } else {
                mainMenu.table2.draw(mainMenu.batch, 1);
                mainMenu.turningTable2.draw(mainMenu.batch, 1);
            }
        }
        mainMenu.batch.end();
        mainMenu.batch.begin();

        mainMenu.activePages.get(2).draw(mainMenu.batch);
//draw left labels
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
            if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
                mainMenu.turningTable2.setTransform(true);
                mainMenu.turningTable2.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
                mainMenu.turningTable2.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
                mainMenu.turningTable2.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
                mainMenu.turningTable2.draw(mainMenu.batch, 1);
            } else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                mainMenu.turningTable.setTransform(true);
                mainMenu.turningTable.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
                mainMenu.turningTable.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
                mainMenu.turningTable.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
                mainMenu.turningTable.draw(mainMenu.batch, 1);
            } else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                mainMenu.turningTable3.setTransform(true);
                mainMenu.turningTable3.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
                mainMenu.turningTable3.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
                mainMenu.turningTable3.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
                mainMenu.turningTable3.draw(mainMenu.batch, 1);
            }
        } else {
            mainMenu.tableLeft.setPosition(mainMenu.line.getRightMask().realPosition.x, y(150));
            mainMenu.tableLeft.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, -y(150));
            mainMenu.tableLeft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.tableLeft.draw(mainMenu.batch, 1);
            mainMenu.containerleft.setTransform(true);
            mainMenu.containerleft.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.containerleft.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.containerleft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.containerleft.draw(mainMenu.batch, 1);
            mainMenu.containerleftLine.setTransform(true);
            mainMenu.containerleftLine.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.containerleftLine.setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.containerleftLine.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
            mainMenu.containerleftLine.draw(mainMenu.batch, 1);
        }

//page transition over BACKWARD
        if (!mainMenu.line.isActive()) {
            isPlaying = false;
            mainMenu.switched = false;
            mainMenu.drawShadow=false;
            mainMenu.colorTo.a=0.7f;
            mainMenu.screen = LabelHandler.resolveBack(mainMenu.screen);
            mainMenu.stage.getActors().removeValue(MainMenu.table, false);
            MainMenu.table.clearChildren();
            MainMenu.table = new Table();
            MainMenu.table.setPosition(WIDTH * 0.5f, 0);
            MainMenu.table.setSize(WIDTH * 0.5f, HEIGHT);

            if (!mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3) && !mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2))
                reloadTable(LabelHandler.resolveTable(mainMenu.screen), false);
            else
                loadLevelTable();
            mainMenu.goingBack = false;

            // The circle and page 2's region go back to the middle pose, ready for the next turn.
            mainMenu.line.getCircle().setPosition(WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.activePages.get(2).getRegion().setOrigin(WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radDeg);
        }
    }

    /**
     * Builds one stack per unlocked level (thumbnail, frame, score, stars and chapter name), then
     * places them into the tables of the current level screen. The count comes from the
     * "UNLOCKED_LEVELS" preference, which is 0 when absent, giving no stacks. mainMenu.thumbnails
     * needs at least that many entries.
     */
    public void loadLevelTable() {
        if (levelStacks.size > 0)
            levelStacks.clear();
        System.out.println("UNlocked levels int" + SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));
        for (int i = 0; i < SlashEm.preferences.getInteger("UNLOCKED_LEVELS"); i++) {
            Stack s = new Stack();
            // The thumbnail is drawn at 85% of its scaled size, top-aligned with y(10) padding,
            // while the stack itself takes the full scaled thumbnail size.
            Container<Image> im = new Container<Image>(new Image(mainMenu.thumbnails.get(i).getDrawable()));
            im.width(x(mainMenu.thumbnails.get(i).getWidth()) * 0.85f);
            im.height(y(mainMenu.thumbnails.get(i).getHeight()) * 0.85f);
            im.top().padTop(y(10));
            s.add(im);
            s.setSize(x(mainMenu.thumbnails.get(i).getWidth()), y(mainMenu.thumbnails.get(i).getHeight()));
            Container<Image> c = new Container<Image>(new Image(mainMenu.levelFrame.getDrawable()));
            c.getActor().setWidth(mainMenu.levelFrame.getWidth() * 0.85f);
            c.width(x(mainMenu.levelFrame.getWidth()) * 0.85f);
            c.height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
            c.top();
            // Scores are stored as "SC1", "SC2", and so on. The last character is the star count
            // and the rest is the score shown. For example, "12503" shows "1250" with three stars,
            // and the default "00" shows "0" with no stars.
            String ss = SlashEm.preferences.getString("SC" + (i + 1), "00");
            Container<Label> lc = new Container<Label>(new Label(ss.substring(0, ss.length() - 1), MainMenu.smallStyle));
            lc.left().bottom();
            lc.padLeft(x(27.0f));
            lc.padBottom(y(10));
            Container<Label> name = new Container<Label>(new Label("Chapter " + (i + 1) + ".", MainMenu.smallStyle));
            name.left().bottom();
            name.padBottom(y(40));
            name.padLeft(x(40));
            Image ima;
            // parseInt reads one character. A non-digit throws NumberFormatException, and any
            // digit above 2 selects the three-star image.
            int stars = Integer.parseInt(String.valueOf(ss.charAt(ss.length() - 1)));
            if (stars == 0)
                ima = new Image(mainMenu.noStar.getDrawable());
            else if (stars == 1)
                ima = new Image(mainMenu.oneStar.getDrawable());
            else if (stars == 2)
                ima = new Image(mainMenu.twoStar.getDrawable());
            else
                ima = new Image(mainMenu.threeStar.getDrawable());
            Container<Image> star = new Container<Image>(ima);
            star.bottom().right();
            star.width(x(mainMenu.oneStar.getWidth()) * 0.5f);
            star.height(y(mainMenu.oneStar.getHeight()) * 0.5f);
            star.padRight(x(27.0f));
            star.padBottom(y(12));
            // The order of adds is the stacking order: frame over thumbnail, then score, stars and
            // chapter name on top.
            s.add(c);
            s.add(lc);
            s.add(star);
            s.add(name);
            final int finalI = i;
            s.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    super.tap(event, x, y, count, button);
                    mainMenu.instructionsDialog.setLevel(finalI);
                    mainMenu.underlineSkeleton.setPosition(WIDTH + 100, HEIGHT + 100);
                    mainMenu.dialogStage.addActor(mainMenu.instructionsDialog);
                    mainMenu.dialogStage.addActor(mainMenu.instructionsDialog.getTable());
                    MoveToAction action = Actions.action(MoveToAction.class);
                    action.setPosition(WIDTH * 0.5f - mainMenu.instructionsDialog.background.getWidth() * 0.5f, HEIGHT * 0.5f - mainMenu.instructionsDialog.background.getHeight() * 0.5f);
                    action.setDuration(.2f);
                    action.setInterpolation(Interpolation.fade);
                    mainMenu.instructionsDialog.addAction(Actions.sequence(action, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (SlashEm.AD_CONTROLLER != null)
                                if (SlashEm.AD_CONTROLLER.isReady())
                                    SlashEm.AD_CONTROLLER.showInterstitial();
                                else
                                    SlashEm.AD_CONTROLLER.loadInterstital();
                        }
                    })));
                    MainMenu.storyMode = true;
                }
            });
            levelStacks.add(s);
        }
        // CHOOSE_LEVEL_MENU_2 layout. When WIDTH > 1000, levels 12–17 go on turningTable2 in rows
        // of three, with breaks after 14 and 17, and table2 stays empty. Narrower screens put 8–11
        // on turningTable2 and 12–15 on table2 in rows of two. When going back, the menu-1 tables
        // are built as well.
        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
            if (mainMenu.goingBack)
                loadLevelTable1();
            mainMenu.table2.clearChildren();
            mainMenu.turningTable2.clearChildren();
            mainMenu.turningTable2.setSize(WIDTH * 0.5f, HEIGHT);
            // turningTable2 starts at -WIDTH/2, beyond the left edge; the turn code sets its
            // position every frame.
            mainMenu.turningTable2.setPosition(-WIDTH * 0.5f, 0);
            mainMenu.table2.setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.table2.setPosition(WIDTH * 0.5f, 0);
            for (int j = 0; j < levelStacks.size; j++) {
                if (WIDTH > 1000) {
                    if (j <= 17 && j > 11) {
                        mainMenu.turningTable2.top().padTop(y(150));
                        mainMenu.turningTable2.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                        if (j == 14 || j == 17)
                            mainMenu.turningTable2.row();
                    }
                } else {
                    if (j <= 11 && j > 7) {
                        mainMenu.turningTable2.top().padTop(y(150));
                        mainMenu.turningTable2.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                        if (j == 11 || j == 9)
                            mainMenu.turningTable2.row();
                    } else if (j <= 15 && j > 11) {
                        mainMenu.table2.top().padTop(y(150));
                        mainMenu.table2.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                        if (j == 13 || j == 15)
                            mainMenu.table2.row();
                    }
                }
            }

        } else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1))
            loadLevelTable1();
        else if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
            MainMenu.table.clearChildren();
            mainMenu.turningTable3.clearChildren();
            mainMenu.turningTable3.setSize(WIDTH * 0.5f, HEIGHT);
            mainMenu.turningTable3.setPosition(-WIDTH * 0.5f, 0);
            for (int j = 0; j < levelStacks.size; j++) {
                if (j <= 16 && j > 15) {
                    mainMenu.turningTable3.top().padTop(y(150));
                    mainMenu.turningTable3.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                    if (j == 16)
                        mainMenu.turningTable3.row();
                }
            }
        }
        mainMenu.loaded = true;
    }

    /**
     * Menu-1 layout. When WIDTH > 1000, levels 0–5 go on turningTable and 6–11 on MainMenu.table,
     * both in rows of three. Narrower screens use 0–3 and 4–7 in rows of two. For example, 7
     * unlocked levels on a narrow screen give four on the left and three on the right (4 and 5,
     * then 6). Higher indices are ignored here.
     */
    private void loadLevelTable1() {
        MainMenu.table.clearChildren();
        mainMenu.turningTable.clearChildren();
        mainMenu.turningTable.setSize(WIDTH * 0.5f, HEIGHT);
        mainMenu.turningTable.setPosition(-WIDTH * 0.5f, 0);
        for (int j = 0; j < levelStacks.size; j++) {
            if (WIDTH > 1000) {
                if (j <= 5) {
                    mainMenu.turningTable.top().padTop(y(150));
                    mainMenu.turningTable.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                    if (j == 2 || j == 5)
                        mainMenu.turningTable.row();
                } else if (j <= 11) {
                    MainMenu.table.top().padTop(y(150));
                    MainMenu.table.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                    if (j == 8 || j == 11)
                        MainMenu.table.row();
                }
            } else {
                if (j <= 3) {
                    mainMenu.turningTable.top().padTop(y(150));
                    mainMenu.turningTable.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                    if (j == 1 || j == 3)
                        mainMenu.turningTable.row();
                } else if (j <= 7) {
                    MainMenu.table.top().padTop(y(150));
                    MainMenu.table.add(levelStacks.get(j)).padLeft(x(10)).padTop(y(10)).top().width(x(mainMenu.levelFrame.getWidth()) * 0.85f).height(y(mainMenu.levelFrame.getHeight()) * 0.85f);
                    if (j == 5 || j == 7)
                        MainMenu.table.row();
                }
            }
        }
    }

    /**
     * Draws two gradient strips on either side of the fold, turned by the fold line's angle.
     * colorTo's alpha starts at 0.7 and drops by 0.015 per call near the end of a turn.
     */
    public void drawShadow() {
        // On a forward turn the shadow starts once the circle is past WIDTH/2 + x(200), provided a
        // fold exists.
        if (!mainMenu.drawShadow && !mainMenu.goingBack) {
            if (mainMenu.line != null && mainMenu.line.getCircle().getX() > WIDTH * 0.5f + x(200)) {
                mainMenu.drawShadow = true;
                mainMenu.colorTo.a = 0.7f;
            }
        }
        if (mainMenu.drawShadow) {
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            mainMenu.shapeRenderer.setProjectionMatrix(mainMenu.camera.combined);
            mainMenu.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The strip ends at the fold. Origin (x(50), 0) pivots it about the fold's bottom
            // point. ShapeRenderer colors run bottom-left, bottom-right, top-right, top-left, so
            // colorTo lies on the fold edge and colorFrom on the outer edge. Height HEIGHT +
            // y(200) lets the tilted strip still reach the top.
            mainMenu.shapeRenderer.rect(mainMenu.line.getCircle().getX() - x(50), 0, x(50), 0, x(50), HEIGHT + y(200), 1, 1, mainMenu.line.getLine().getAngleRad() * MathUtils.radDeg, mainMenu.colorFrom, mainMenu.colorTo, mainMenu.colorTo, mainMenu.colorFrom);
            mainMenu.shapeRenderer.end();
        }
        // Every depth value is reset to 1 on each call, so depth written earlier, such as a
        // page-turn mask, no longer affects depth-tested drawing that follows.
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        if (mainMenu.drawShadow) {
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            mainMenu.shapeRenderer.setProjectionMatrix(mainMenu.camera.combined);
            mainMenu.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The second strip starts at the fold and extends right. Origin (0, 0) is its own
            // bottom-left corner, the fold point, and the color order puts colorTo on the fold
            // edge again.
            mainMenu.shapeRenderer.rect(mainMenu.line.getCircle().getX(), 0, 0, 0, x(50), HEIGHT + y(200), 1, 1, mainMenu.line.getLine().getAngleRad() * MathUtils.radDeg, mainMenu.colorTo, mainMenu.colorFrom, mainMenu.colorFrom, mainMenu.colorTo);
            mainMenu.shapeRenderer.end();
            // Going forward, the fade runs while circleX - x(100) < WIDTH/2 + x(100), that is
            // within x(200) of the middle. Alpha 0.7 falls 0.015 per call, reaching 0 after about
            // 47 calls; the shadow then switches off and alpha resets for the next turn. Further
            // out, alpha is held at 0.7.
            if (!mainMenu.goingBack) {
                if (mainMenu.line.getCircle().getX() - x(100) < WIDTH * 0.5f + x(100)) {
                    if (mainMenu.colorTo.a > 0) {
                        mainMenu.colorTo.a -= 0.015f;
                        if (mainMenu.colorTo.a <= 0) {
                            mainMenu.drawShadow = false;
                            mainMenu.colorTo.a = 0.7f;
                        }
                    }
                } else {
                    mainMenu.colorTo.a = 0.7f;
                }
            } else {
                // Going back, the fade runs once the circle is within x(100) of the right edge,
                // with the same step and reset.
                if (mainMenu.line.getCircle().getX() +x(100)> WIDTH){
                    if (mainMenu.colorTo.a>0){
                        mainMenu.colorTo.a -= 0.015f;
                        if (mainMenu.colorTo.a <= 0) {
                            mainMenu.drawShadow = false;
                            mainMenu.colorTo.a = 0.7f;
                        }
                    }
                } else {
                    mainMenu.colorTo.a = 0.7f;
                }
            }
        }
    }

    /**
     * For non-story targets, switched is set and loaded cleared so the next turn rebuilds. The
     * navigation listener is added once, since Stage.addListener reports whether it was added. A
     * disappearing table is built from the outgoing screen unless a black story mode flag is set.
     * Story targets are applied only when they differ from the current screen and the current
     * screen is not STORY_MODE; for example, PLAY_MENU to STORY_MODE applies. An applied story
     * switch marks TableHandler.updated if tables were loaded.
     */
    public void setScreen(MainMenu.PseudoScreen screen) {
        if (!(screen.equals(MainMenu.PseudoScreen.STORY_MODE) || screen.equals(MainMenu.PseudoScreen.STORY_MODE_NEW))) {
            mainMenu.switched = true;
            mainMenu.loaded = false;
            if (!mainMenu.addedNavListener)
                mainMenu.addedNavListener = mainMenu.stage.addListener(mainMenu.navigationListener);
            if (!MainMenu.blackStoryMode && !MainMenu.blackStoryModeInv)
                loadDissapearingTable(LabelHandler.resolveTable(mainMenu.screen));
            mainMenu.screen = screen;
        } else {
            if ((!mainMenu.screen.equals(screen)) && !mainMenu.screen.equals(MainMenu.PseudoScreen.STORY_MODE)) {
                if (mainMenu.screen.equals(MainMenu.PseudoScreen.STORY_MODE) && screen.equals(MainMenu.PseudoScreen.STORY_MODE_NEW))
                    screen = MainMenu.PseudoScreen.STORY_MODE;
                if (!mainMenu.switched)
                    mainMenu.switched = true;
                if (mainMenu.loaded) {
                    mainMenu.loaded = false;
                    TableHandler.updated = true;
                }
                mainMenu.screen = screen;
            }
        }
    }

    /**
     * Converts a design-space horizontal size to pixels through Proportionizor. Every x(...)
     * layout number in this class goes through here.
     */
    public float x(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    /**
     * The vertical counterpart of x(), used for every y(...) layout number.
     */
    public float y(float y) {
        return Proportionizor.calculatePixelValHeight(y);
    }

    /**
     * Per-frame hook each concrete screen implements with the frame's delta time.
     */
    public abstract void update(float delta);
    
 }
