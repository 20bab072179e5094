/*
 * Runs the dialog that starts a level. It shows the chapter title, the saved score and star
 * rating, and a track row, and lets the player pick a music track from four bundled defaults or
 * from the device library. Each view is swapped inside the one shared `table` with a 0.25 s
 * fade-out, rebuild and fade-in sequence, and `dialogState` decides what resolveBack undoes.
 * Library entries come from a background thread: on Android and desktop a FileSearch is handed
 * `names`, and on other platforms a MusicInfoLoader is started and titles are read from
 * SlashEm.getMusicArray(). Picking a track sets musicPath and trackIsChosen, and the rebuilt main
 * view then offers a start button that builds a Level and switches to GameScreen.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.FileDescription;
import com.peltara.slashem.Utils.FileSearch;
import com.peltara.slashem.Utils.MusicInfoIOS;
import com.peltara.slashem.Utils.MusicInfoLoader;
import com.peltara.slashem.Utils.Proportionizor;

import java.io.File;

/**
 * Extends Dialog, whose fields (table, startButtonTable, backButton, background, line*, levels,
 * dialogState, mainMenu) and x/y scaling helpers are used throughout.
 */
public class StartLevelDialog extends Dialog {

    /**
     * Holds the tappable track labels for both list views. It is created once and wrapped in a new
     * ScrollPane on each visit. update() compares its child count with the source list to find how
     * many labels are still missing.
     */
    private final Table resultsTable;
    SequenceAction seq;
    /**
     * Zero-based. It is shown and stored one-based: levelNumber 0 gives "Chapter 1", preference
     * key "SC1" and new Level(1).
     */
    int levelNumber = 0;
    /**
     * Selects which main view is built: false gives "Choose track" plus the inert choose image,
     * and true gives "Track chosen", a checkmark and the start button with its listener.
     */
    boolean trackIsChosen = false;
    /**
     * While true, act() advances fadeAction and copies its alpha onto the underline skeleton.
     */
    boolean startAlpha = false;
    /**
     * Not attached to any actor. Each tap gives it a fresh opaque Color through setColor, so act()
     * fades that standalone colour from 1 to 0 over 0.25 s. reset() must come first so the action
     * can run again after it has finished once.
     */
    AlphaAction fadeAction = Actions.alpha(0f, 0.25f, Interpolation.fade);
    /**
     * Used only as drawable sources. Every rebuild wraps getDrawable() in a new Image, so these
     * two actors are never placed in a table themselves.
     */
    Image start, choose;
    /**
     * Path of the chosen track. It comes from a FileDescription, a MusicInfoIOS entry or
     * defaultSongPaths, and is null until a pick is made. It is passed to the Level on start.
     */
    private String musicPath;
    /**
     * labelStyle is the menu heading style. Its font's space advance also serves as the
     * per-character width that split() wraps with.
     */
    Label.LabelStyle labelStyle;
    Slider.SliderStyle sliderStyle;
    /**
     * Style for result-list labels, built in the constructor from the search field's font and font
     * colour.
     */
    Label.LabelStyle style;
    /**
     * The background search or loader thread started by loadSearch. resolveBack interrupts it if
     * it is still alive.
     */
    private Thread thread;
    /**
     * True while a default or library list is shown. update() only appends labels while this is
     * set and the search field is blank.
     */
    boolean isInSearch = false;
    private TextField searchField;
    /**
     * Passed to FileSearch through setArray, then read on the render thread by update() and by the
     * keyTyped filter. loadSearch and loadDefaults clear it.
     */
    private Array<String> names = new Array<>();
    private Preferences preferences;
    private FileSearch fileSearch;
    /**
     * Parallel to defaultSongPaths: label i gets the name "tap_def"+i, and the tap handler maps it
     * back to path i. Keep both arrays the same length and order.
     */
    private static final String[] defaultSongNames = {
            "donniedrost - Angry Ophelia's Song (ft. Musetta)",
            "donniedrost - Will You Share With Me (ft. Down with Ben)",
            "Abstract Audio - L.T.H. (AA's Refix)",
            "SackJo22 - The Haunted Hotel (ft. Coruscate)"
    };
    /**
     * Indexed by the single trailing digit of a "tap_def" label name, so this lookup works only
     * while there are at most ten entries.
     */
    private static final String[] defaultSongPaths = {
            "audio/music/Default_tracks/donniedrost_-_Angry_Ophelia_s_Song.mp3",
            "audio/music/Default_tracks/donniedrost_-_Will_You_Share_With_Me.mp3",
            "audio/music/Default_tracks/Citizen_X0_-_L.T.H._(AA_s_Refix).mp3",
            "audio/music/Default_tracks/SackJo22_-_The_Haunted_Hotel.mp3"
    };

    /**
     * One listener is shared by every list label and by both choice labels, and it dispatches on
     * the actor's name. tap handles "tap" (library result) and "tap_def<i>" (default track).
     * touchUp handles "default tracks" and "library".
     */
    private ActorGestureListener trackMenuListener = new ActorGestureListener() {
        @Override
        public void tap(InputEvent event, float x, float y, int count, int button) {
            super.tap(event, x, y, count, button);

            // Label text is compared after turning newlines into spaces, which undoes split()'s
            // wrapping. For example a label "Some Song\nTitle" matches the file name "Some Song
            // Title". The first match wins.
            if (event.getListenerActor().getName().equals("tap")) {
                if (Gdx.app.getType().equals(Application.ApplicationType.Android) ||
                        Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                    // On Android and desktop the label is matched against the FileSearch results
                    // by file name, and the match's path becomes musicPath.
                    if (fileSearch != null)
                        for (FileDescription f : fileSearch.getResult()) {
                            if (event.getListenerActor() instanceof Label)
                                if(((Label)event.getListenerActor()).getText().toString().replaceAll("\n", " ").equals(f.getFileName())){
                                    musicPath = f.getFilePath();
                                    trackIsChosen = true;
                                    // dialogState is CHOOSE_TRACK here, because loadSearch leaves
                                    // it unchanged, so resolveBack fades back to the rebuilt main
                                    // view, which now shows "Track chosen".
                                    resolveBack();
                                    if(thread.isAlive()){
                                        thread.interrupt();
                                    }
                                    return;
                                }
                        }
                } else {
                    // On other platforms the label is matched against the titles in
                    // SlashEm.getMusicArray().
                    for (MusicInfoIOS m : SlashEm.getMusicArray()) {
                        if (event.getListenerActor() instanceof Label)
                            if(((Label)event.getListenerActor()).getText().toString().replaceAll("\n", " ").equals(m.getTitle())){
                                musicPath = m.getPath();
                                trackIsChosen = true;
                                resolveBack();
                                return;
                            }
                    }
                }

            } else {
                if (event.getListenerActor().getName().contains("tap_def")) {
                    // Takes the last character of the name as the index. For example "tap_def2"
                    // yields '2', so defaultSongPaths[2] is chosen.
                    musicPath = defaultSongPaths[Integer.parseInt(String.valueOf(event.getListenerActor().getName().charAt(event.getListenerActor().getName().length() - 1)))];
                    trackIsChosen = true;
                    resolveBack();
                }
            }
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);

            // The content swap runs inside the sequence, between fade-out and fade-in, so the
            // table is rebuilt while it is invisible.
            if (event.getListenerActor().getName().equals("default tracks")) {
                AlphaAction toZero = Actions.action(AlphaAction.class);
                toZero.setDuration(0.25f);
                toZero.setAlpha(0f);

                AlphaAction toOne = Actions.action(AlphaAction.class);
                toOne.setDuration(0.25f);
                toOne.setAlpha(1f);

                table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        loadDefaults();
                    }
                }), toOne));
                return;
            }

            // Same fade-swap-fade as above, but loads the library search view.
            if (event.getListenerActor().getName().equals("library")) {
                AlphaAction toZero = Actions.action(AlphaAction.class);
                toZero.setDuration(0.25f);
                toZero.setAlpha(0f);

                AlphaAction toOne = Actions.action(AlphaAction.class);
                toOne.setDuration(0.25f);
                toOne.setAlpha(1f);

                table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        loadSearch();
                    }
                }), toOne));
            }
        }
    };

    /**
     * The field order matters: loadTable needs sliderStyle's sources, preferences, the start and
     * choose images, labelStyle and levelNumber to be set before it runs.
     */
    public StartLevelDialog(Sprite background, MainMenu mainMenu) {
        super(background, mainMenu);
        this.sliderStyle = mainMenu.sliderStyle;
        preferences = SlashEm.preferences;
        start = new Image(SlashEm.ASSET_MANAGER.<TextureAtlas>get("images/textures/startButton.atlas", TextureAtlas.class).findRegion("start_chapter"));
        choose = new Image(SlashEm.ASSET_MANAGER.<TextureAtlas>get("images/textures/startButton.atlas", TextureAtlas.class).findRegion("choose_track_first"));
        labelStyle = MainMenu.style;
        // loadTable reads preferences, labelStyle, start, choose and levelNumber, so those must be
        // set first. It also creates table and startButtonTable, which setPosition below moves.
        loadTable();
        // Created after loadTable, which does not touch it. The list views fill it later.
        resultsTable = new Table();
        mainMenu.dialogStage.addActor(table);
        // Places the dialog centred and just above the top edge of the screen. resolveBack slides
        // it back to this same spot.
        setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
        // A separate style so that list labels use the search field's font while headings keep
        // labelStyle.
        style = new Label.LabelStyle();
        style.font = mainMenu.searchStyle.font;
        style.fontColor = mainMenu.searchStyle.fontColor;
    }

    @Override
    void loadTable() {

        if (table != null)
            table.clearChildren();

        if (table == null)
            table = new Table();

        // The three separators are created once and reused by every rebuild.
        if (line == null)
            line = new Container<>(new Image(mainMenu.lineImage.getDrawable())).width(background.getWidth() - x(70f));

        if (line2 == null)
            line2 = new Container<>(new Image(mainMenu.lineImage.getDrawable())).width(background.getWidth() - x(70f));

        if (line3 == null)
            line3 = new Container<>(new Image(mainMenu.lineImage.getDrawable())).width(background.getWidth() - x(70f));

        table.top().center();
        // The table takes the upper half of the background minus y(50), with its top y(50) below
        // the background's top edge.
        table.setSize(background.getWidth() - x(25f), background.getHeight() * 0.5f - y(50f));
        table.setPosition(MainMenu.WIDTH * 0.5f - table.getWidth() * 0.5f, background.getY() + background.getHeight() - table.getHeight() - y(50f));

        Label l = new Label("Chapter " + (levelNumber + 1) + ": " + levels[levelNumber], labelStyle);
        table.add(l).colspan(2);
        table.row();
        table.add(line).size(background.getWidth() - x(10f), 2f).colspan(2);
        table.row();
        // The stored value is the score digits followed by one star digit. The default "00" gives
        // score "0" and no stars, and "12343" gives score "1234" with 3 stars. The last character
        // must be a digit. A star value outside 0 to 3 adds no image, so the row has only the
        // score cell.
        String s = preferences.getString("SC" + (levelNumber + 1), "00");
        table.add(new Label(s.substring(0, s.length() - 1), labelStyle)).colspan(1).center().padLeft(x(25f));
        int stars = Integer.parseInt(String.valueOf(s.charAt(s.length() - 1)));
        if (stars == 0) {
            Image im = new Image(mainMenu.noStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }
        if (stars == 1) {
            Image im = new Image(mainMenu.oneStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }
        if (stars == 2) {
            Image im = new Image(mainMenu.twoStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }
        if (stars == 3) {
            Image im = new Image(mainMenu.threeStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }

        table.row();
        table.add(line2).size(background.getWidth() - x(10f), 2f).colspan(2);
        table.row();
        if (!trackIsChosen) {
            final Label ll = new Label("Choose track", labelStyle);
            // On tap, scales the underline animation to the label's width, places it under the
            // label, plays it with a sound, and starts the underline fade. It then fades the table
            // out, swaps in the track-choice menu and fades it back in, while the start-button
            // table fades to zero.
            ll.addListener(new ActorGestureListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    mainMenu.underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(ll.getWidth()));
                    mainMenu.underlineSkeleton.setPosition(table.getX() + ll.getX(), ll.getY() + table.getY());
                    mainMenu.underlineAnimationState.setAnimation(0, "underline", false);
                    mainMenu.underlineSound.play(SlashEm.MENU_SFX_VOLUME);

                    // Each tap restarts the fade from full opacity with a new Color, so repeated
                    // taps fade the underline out again.
                    startAlpha = true;
                    fadeAction.reset();
                    fadeAction.setColor(new Color(0f, 0f, 0f, 1f));

                    AlphaAction toZero = Actions.action(AlphaAction.class);
                    toZero.setDuration(0.25f);
                    toZero.setAlpha(0f);

                    AlphaAction toOne = Actions.action(AlphaAction.class);
                    toOne.setDuration(0.25f);
                    toOne.setAlpha(1f);

                    table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            loadChooseTrack();
                        }
                    }), toOne));

                    AlphaAction toZero2 = Actions.action(AlphaAction.class);
                    toZero2.setDuration(0.25f);
                    toZero2.setAlpha(0f);

                    // The start row stays hidden during track choice. resolveBack's CHOOSE_TRACK
                    // branch fades it back in after its 0.25 s delay.
                    startButtonTable.addAction(toZero2);
                }
            });
            table.add(ll).colspan(2).align(Align.center);
        } else {
            // The same tap behaviour as "Choose track", so the player can go back and pick a
            // different track.
            Label ll = new Label("Track chosen", labelStyle);
            ll.addListener(new ActorGestureListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    mainMenu.underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(ll.getWidth()));
                    mainMenu.underlineSkeleton.setPosition(table.getX() + ll.getX(), ll.getY() + table.getY());
                    mainMenu.underlineAnimationState.setAnimation(0, "underline", false);
                    mainMenu.underlineSound.play(SlashEm.MENU_SFX_VOLUME);

                    startAlpha = true;
                    fadeAction.reset();
                    fadeAction.setColor(new Color(0f, 0f, 0f, 1f));

                    AlphaAction toZero = Actions.action(AlphaAction.class);
                    toZero.setDuration(0.25f);
                    toZero.setAlpha(0f);

                    AlphaAction toOne = Actions.action(AlphaAction.class);
                    toOne.setDuration(0.25f);
                    toOne.setAlpha(1f);

                    table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            loadChooseTrack();
                        }
                    }), toOne));

                    AlphaAction toZero2 = Actions.action(AlphaAction.class);
                    toZero2.setDuration(0.25f);
                    toZero2.setAlpha(0f);

                    startButtonTable.addAction(toZero2);
                }
            });
            table.add(ll).colspan(1).left().padLeft(x(25f));
            // The checkmark is sized from its texture's pixel size, scaled through x() and y().
            table.add(new Image(SlashEm.ASSET_MANAGER.get("images/textures/checkmark.png", Texture.class))).padLeft(x(10f)).colspan(2).left()
                    .width(x(SlashEm.ASSET_MANAGER.get("images/textures/checkmark.png", Texture.class).getWidth()))
                    .height(y(SlashEm.ASSET_MANAGER.get("images/textures/checkmark.png", Texture.class).getHeight()));
        }

        table.row();
        table.add(line3).size(background.getWidth() - x(10f), 2f).colspan(2);
        table.row();

        // Reused like table, but cleared so that stale images and listeners from an earlier build
        // do not stay on screen.
        if (startButtonTable != null)
            startButtonTable.clearChildren();

        if (startButtonTable == null)
            startButtonTable = new Table();

        startButtonTable.setSize(background.getWidth() - x(25f), background.getHeight() * 0.25f - y(50f));
        // startButtonTable sits directly below table, overlapping it by y(50).
        startButtonTable.setPosition(MainMenu.WIDTH * 0.5f - startButtonTable.getWidth() * 0.5f, table.getY() - startButtonTable.getHeight() + y(50f));

        if (!trackIsChosen) {
            // Shows the "choose track first" image. It has no listener, so it cannot start the
            // level.
            Image choose = new Image(this.choose.getDrawable());
            startButtonTable.add(choose).colspan(3).center().size(x(choose.getWidth()), y(choose.getHeight()));
        } else {
            Image start = new Image(this.start.getDrawable());
            startButtonTable.add(start).colspan(3).center().size(x(start.getWidth()), y(start.getHeight()));
            if (start.getListeners().size == 0)
                start.addListener(new ActorGestureListener() {
                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchUp(event, x, y, pointer, button);
                        Level level = new Level(levelNumber + 1);
                        level.setMusicPath(musicPath);
                        // The game counts as started from the chooser when the menu is on any of
                        // the three choose-level screens, and as story mode otherwise.
                        if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                            SlashEm.gameFrom = SlashEm.GAME_FROM.CHOOSE;
                        } else
                            SlashEm.gameFrom = SlashEm.GAME_FROM.STORY;

                        if (Gdx.app.getType().equals(Application.ApplicationType.iOS)
                                && System.getProperty("os.version").contains("8."))
                            SlashEm.AD_CONTROLLER.hideBanner(null);
                        GameScreen g = new GameScreen(mainMenu.game, level, mainMenu);
                        mainMenu.game.setScreen(g);
                        mainMenu.dispose();
                        mainMenu.unloadForGame();
                    }
                });
        }
        startButtonTable.row();

        // The back button is sized from its drawable's minimum size and inset 25 units from the
        // background's bottom-left corner.
        backButton.setSize(x(backButton.getActor().getDrawable().getMinWidth()), y(backButton.getActor().getDrawable().getMinHeight()));
        backButton.setPosition(background.getX() + x(25f), background.getY() + y(25f));
    }

    /**
     * Rebuilds the main view the same way loadTable does. setLevel and a finished track pick call
     * it. Its differences are a fixed x(30) by y(49) checkmark, and that startButtonTable is
     * cleared without a null check and loses its listeners before it is refilled.
     */
    private void reloadMainView() {

        if (table != null)
            table.clearChildren();

        if (table == null)
            table = new Table();

        if (line == null)
            line = new Container<>(new Image(mainMenu.lineImage.getDrawable())).width(background.getWidth() - x(70f));

        if (line2 == null)
            line2 = new Container<>(new Image(mainMenu.lineImage.getDrawable())).width(background.getWidth() - x(70f));

        if (line3 == null)
            line3 = new Container<>(new Image(mainMenu.lineImage.getDrawable())).width(background.getWidth() - x(70f));

        table.top().center();
        table.setSize(background.getWidth() - x(25f), background.getHeight() * 0.5f - y(50f));
        table.setPosition(MainMenu.WIDTH * 0.5f - table.getWidth() * 0.5f, background.getY() + background.getHeight() - table.getHeight() - y(50f));

        Label l = new Label("Chapter " + (levelNumber + 1) + ": " + levels[levelNumber], labelStyle);
        table.add(l).colspan(2);
        table.row();
        table.add(line).size(background.getWidth() - x(10f), 2f).colspan(2);
        table.row();
        // Same "SC<n>" score-then-star-digit format as in loadTable.
        String s = preferences.getString("SC" + (levelNumber + 1), "00");
        table.add(new Label(s.substring(0, s.length() - 1), labelStyle)).colspan(1).center().padLeft(x(25f));
        int stars = Integer.parseInt(String.valueOf(s.charAt(s.length() - 1)));
        if (stars == 0) {
            Image im = new Image(mainMenu.noStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }
        if (stars == 1) {
            Image im = new Image(mainMenu.oneStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }
        if (stars == 2) {
            Image im = new Image(mainMenu.twoStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }
        if (stars == 3) {
            Image im = new Image(mainMenu.threeStar.getDrawable());
            table.add(im).padLeft(x(10f)).padTop(y(10f)).colspan(1).center();
        }

        table.row();
        table.add(line2).size(background.getWidth() - x(10f), 2f).colspan(2);
        table.row();
        if (!trackIsChosen) {
            final Label ll = new Label("Choose track", labelStyle);
            // Same underline, fade and swap behaviour as the "Choose track" listener in loadTable.
            ll.addListener(new ActorGestureListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    mainMenu.underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(ll.getWidth()));
                    mainMenu.underlineSkeleton.setPosition(table.getX() + ll.getX(), ll.getY() + table.getY());
                    mainMenu.underlineAnimationState.setAnimation(0, "underline", false);
                    mainMenu.underlineSound.play(SlashEm.MENU_SFX_VOLUME);

                    startAlpha = true;
                    fadeAction.reset();
                    fadeAction.setColor(new Color(0f, 0f, 0f, 1f));

                    AlphaAction toZero = Actions.action(AlphaAction.class);
                    toZero.setDuration(0.25f);
                    toZero.setAlpha(0f);

                    AlphaAction toOne = Actions.action(AlphaAction.class);
                    toOne.setDuration(0.25f);
                    toOne.setAlpha(1f);

                    table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            loadChooseTrack();
                        }
                    }), toOne));

                    AlphaAction toZero2 = Actions.action(AlphaAction.class);
                    toZero2.setDuration(0.25f);
                    toZero2.setAlpha(0f);

                    startButtonTable.addAction(toZero2);
                }
            });
            table.add(ll).colspan(2).align(Align.center);
        } else {
            Label ll = new Label("Track chosen", labelStyle);
            // Same behaviour as the "Track chosen" listener in loadTable.
            ll.addListener(new ActorGestureListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    mainMenu.underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(ll.getWidth()));
                    mainMenu.underlineSkeleton.setPosition(table.getX() + ll.getX(), ll.getY() + table.getY());
                    mainMenu.underlineAnimationState.setAnimation(0, "underline", false);
                    mainMenu.underlineSound.play(SlashEm.MENU_SFX_VOLUME);

                    startAlpha = true;
                    fadeAction.reset();
                    fadeAction.setColor(new Color(0f, 0f, 0f, 1f));

                    AlphaAction toZero = Actions.action(AlphaAction.class);
                    toZero.setDuration(0.25f);
                    toZero.setAlpha(0f);

                    AlphaAction toOne = Actions.action(AlphaAction.class);
                    toOne.setDuration(0.25f);
                    toOne.setAlpha(1f);

                    table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            loadChooseTrack();
                        }
                    }), toOne));

                    AlphaAction toZero2 = Actions.action(AlphaAction.class);
                    toZero2.setDuration(0.25f);
                    toZero2.setAlpha(0f);

                    startButtonTable.addAction(toZero2);
                }
            });
            table.add(ll).colspan(1).left().padLeft(x(25f));
            table.add(new Image(SlashEm.ASSET_MANAGER.get("images/textures/checkmark.png", Texture.class))).padLeft(x(10f)).colspan(2).left()
                    .width(x(30f)).height(y(49f));
        }

        table.row();
        table.add(line3).size(background.getWidth() - x(10f), 2f).colspan(2);
        table.row();

        // Unlike loadTable, this clears startButtonTable without a null check, so loadTable must
        // have run first, as the constructor ensures. clearListeners also drops listeners on
        // startButtonTable itself.
        startButtonTable.clearChildren();
        startButtonTable.clearListeners();
        if (startButtonTable.getChildren().size == 0) {

            startButtonTable.setSize(background.getWidth() - x(25f), background.getHeight() * 0.25f - y(50f));

            startButtonTable.setPosition(MainMenu.WIDTH * 0.5f - startButtonTable.getWidth() * 0.5f, table.getY() - startButtonTable.getHeight() + y(50f));

            if (!trackIsChosen) {
                Image choose = new Image(this.choose.getDrawable());
                startButtonTable.add(choose).colspan(3).center().size(x(choose.getWidth()), y(choose.getHeight()));
            } else {
                Image start = new Image(this.start.getDrawable());
                startButtonTable.add(start).colspan(3).center().size(x(start.getWidth()), y(start.getHeight()));
                if (start.getListeners().size == 0)
                    start.addListener(new ActorGestureListener() {
                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            super.touchUp(event, x, y, pointer, button);
                            Level level = new Level(levelNumber + 1);
                            level.setMusicPath(musicPath);
                            if (mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_1) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_2) || mainMenu.screen.equals(MainMenu.PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                                SlashEm.gameFrom = SlashEm.GAME_FROM.CHOOSE;
                            } else
                                SlashEm.gameFrom = SlashEm.GAME_FROM.STORY;

                            if (Gdx.app.getType().equals(Application.ApplicationType.iOS)
                                    && System.getProperty("os.version").contains("8."))
                                SlashEm.AD_CONTROLLER.hideBanner(null);
                            GameScreen g = new GameScreen(mainMenu.game, level, mainMenu);
                            mainMenu.game.setScreen(g);
                            mainMenu.dispose();
                            mainMenu.unloadForGame();
                        }
                    });
            }
            startButtonTable.row();
        }
    }

    /**
     * Greedy word wrap that treats every character as fontWidth wide. A word joins the current
     * line while (line chars + word chars) * fontWidth < prefSize, and otherwise the line is
     * flushed with "\n" and a new one starts with that word. For prefSize 100, fontWidth 10 and
     * "ab cdef ghij": " ab" (30), then " ab cdef" (70 < 100), then 80 + 40 = 120 flushes it, so
     * the result is "ab cdef\nghij" after trim.
     */
    private String split(String labelText, float prefSize, float fontWidth) {

        String string = "";
        String temp;

        boolean b = false;

        String[] words = labelText.split(" ");
        temp = "";
        for (String s : words) {
            // The leading space added with each word counts toward the line's length.
            if ((temp.length() * fontWidth) + (s.length() * fontWidth) < prefSize) {
                b = false;
                temp = temp.concat(" " + s);
            } else {
                b = true;
                string = string.concat(temp + "\n");
                temp = s;
            }
        }

        // When the final word fitted on the current line, that line is appended here.
        if (!b)
            string = string.concat(temp);

        // When the final word started a new line, temp holds that word alone with no space and is
        // appended here. Between them, this check and the one above append the final line once.
        if (!temp.contains(" "))
            string = string.concat(temp);

        return string.trim();
    }

    @Override
    public void setLevel(int levelNumber) {
        this.levelNumber = levelNumber;
        reloadMainView();
    }

    @Override
    public void act(float delta) {

        if (startAlpha) {
            fadeAction.act(delta);
            mainMenu.underlineSkeleton.getColor().a = fadeAction.getColor().a;
        }
        super.act(delta);
        setPosition(super.getX(), super.getY());
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);

        background.setPosition(x, y);
        table.setPosition(MainMenu.WIDTH * 0.5f - table.getWidth() * 0.5f, background.getHeight() + y - table.getHeight() - y(50f));
        startButtonTable.setPosition(MainMenu.WIDTH * 0.5f - startButtonTable.getWidth() * 0.5f, table.getY() - startButtonTable.getHeight() - y(50f));
        backButton.setPosition(background.getX() + x(25f), background.getY() + y(25f));
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (isInSearch && searchField != null && searchField.getText().trim().length() == 0) {
            if (Gdx.app.getType().equals(Application.ApplicationType.Android) || Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
                // Each label is one child, so the difference in counts is the number of entries
                // not yet shown. With 12 names and 8 children, rest is 4 and i runs from 8 to 11.
                if (names.size > resultsTable.getChildren().size) {
                    int rest = names.size - resultsTable.getChildren().size;
                    for (int i = names.size - rest; i < names.size; i++) {
                        // Wraps to the background width minus x(15), using the font's space
                        // advance minus 3 as the character width.
                        Label l = new Label(split(names.get(i), background.getWidth() - x(15f), labelStyle.font.getSpaceXadvance() - 3f), style);
                        l.setName("tap");
                        l.addListener(trackMenuListener);
                        resultsTable.add(l).align(Align.left).padLeft(x(20f)).padBottom(y(10f));
                        resultsTable.row();
                    }
                }
            } else {
                // On other platforms the list grows from SlashEm.getMusicArray() in the same way.
                if (SlashEm.getMusicArray().size > resultsTable.getChildren().size) {
                    int rest = SlashEm.getMusicArray().size - resultsTable.getChildren().size;
                    for (int i = SlashEm.getMusicArray().size - rest; i < SlashEm.getMusicArray().size; i++) {
                        Label l = new Label(split(SlashEm.getMusicArray().get(i).getTitle(), background.getWidth() - x(15f), labelStyle.font.getSpaceXadvance() - 3f), style);
                        l.setName("tap");
                        l.addListener(trackMenuListener);
                        resultsTable.add(l).align(Align.left).padLeft(x(20f)).padBottom(y(10f));
                        resultsTable.row();
                    }
                }
            }
        }
    }

    /**
     * Sets dialogState to CHOOSE_TRACK so that back returns to the main view. The two labels'
     * names are what trackMenuListener's touchUp dispatches on.
     */
    private void loadChooseTrack() {
        dialogState = DialogState.CHOOSE_TRACK;
        table.clearChildren();
        table.center();
        final Label def = new Label("Default tracks", labelStyle);
        def.setName("default tracks");
        def.addListener(trackMenuListener);
        table.add(def).center().colspan(2);
        table.row();
        final Label lib = new Label("From library", labelStyle);
        lib.setName("library");
        lib.addListener(trackMenuListener);
        table.add(lib).center().colspan(2);
    }

    /**
     * Shows the library view: a search field above a scrolling result list. It starts a background
     * thread that gathers tracks and installs a keyTyped filter. dialogState stays CHOOSE_TRACK,
     * so back from here goes straight to the main view.
     */
    private void loadSearch() {
        resultsTable.clearChildren();
        resultsTable.clearListeners();
        resultsTable.left();
        isInSearch = true;
        // names is emptied before a new search thread is given it, so update() starts counting
        // from zero.
        names.clear();

        table.clearChildren();
        table.clearListeners();

        if (startButtonTable != null) {
            startButtonTable.clearChildren();
            startButtonTable.clearListeners();
        }

        table.center().top();

        // The field is reused across visits and blanked, so update() resumes appending labels
        // immediately.
        if (searchField == null) {
            searchField = new TextField("", mainMenu.searchStyle);
        } else
            searchField.setText("");

        if (!Gdx.app.getType().equals(Application.ApplicationType.Android) &&
                !Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
            // Platforms other than Android and desktop start a MusicInfoLoader thread and filter
            // the titles in SlashEm.getMusicArray().
            MusicInfoLoader loader = new MusicInfoLoader();
            thread = new Thread(loader);
            thread.start();
            searchField.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    // Rebuilds the list from scratch on each key, keeping case-insensitive
                    // substring matches of the whole field text. An empty field matches every
                    // entry.
                    resultsTable.clearChildren();
                    for (MusicInfoIOS m : SlashEm.getMusicArray()) {
                        if (m.getTitle().toLowerCase().contains(textField.getText().toLowerCase())) {
                            Label l = new Label(split(m.getTitle(), background.getWidth() - x(15f), labelStyle.font.getSpaceXadvance() - 3f), style);
                            l.setName("tap");
                            l.addListener(trackMenuListener);
                            resultsTable.add(l).align(Align.left).padLeft(x(20f)).padBottom(y(10f));
                            resultsTable.row();
                        }
                    }
                }
            });
        } else {
            // Android and desktop search the external storage root with an empty file-name filter,
            // and the FileSearch is given `names` to fill.
            fileSearch = new FileSearch();
            fileSearch.setDirectory(new File(Gdx.files.external(Gdx.files.getExternalStoragePath()).path()));
            fileSearch.setFileNameToSearch("");
            fileSearch.setArray(names);
            thread = new Thread(fileSearch);
            thread.start();
            searchField.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    resultsTable.clearChildren();
                    for (String s : names) {
                        if (s.toLowerCase().contains(textField.getText().toLowerCase())) {
                            Label l = new Label(split(s, background.getWidth() - x(15f), labelStyle.font.getSpaceXadvance() - 3f), style);
                            l.setName("tap");
                            l.addListener(trackMenuListener);
                            resultsTable.add(l).align(Align.left).padLeft(x(20f)).padBottom(y(10f));
                            resultsTable.row();
                        }
                    }
                }
            });
        }

        table.add(searchField).center().width(x(391f)).height(y(38f));

        table.row();
        // A new ScrollPane wraps the same resultsTable on each visit. It is clamped but allows
        // overscroll on both axes.
        ScrollPane scrollPane = new ScrollPane(resultsTable);
        scrollPane.setClamp(true);
        scrollPane.setOverscroll(true, true);
        table.add(scrollPane).fill().expand().height(y(170f)).padTop(y(95f)).width(background.getWidth() - x(15f));
    }

    /**
     * Shows the bundled tracks as a scrolling list with a wider left pad and a taller pane than
     * the library view. Each label's "tap_def<i>" name carries its index into defaultSongPaths.
     */
    private void loadDefaults() {
        resultsTable.clearChildren();
        resultsTable.clearListeners();
        resultsTable.left();
        // Also sets isInSearch so that resolveBack's CHOOSE_TRACK branch has the same state to
        // reset as for the library view.
        isInSearch = true;
        names.clear();

        table.clearChildren();
        table.clearListeners();

        if (startButtonTable != null) {
            startButtonTable.clearChildren();
            startButtonTable.clearListeners();
        }

        table.center().top();

        int i = 0;
        for (String s : defaultSongNames) {
            Label l = new Label(split(s, background.getWidth() - x(15f), labelStyle.font.getSpaceXadvance() - 2f), style);
            l.setName("tap_def" + i);
            i++;
            l.addListener(trackMenuListener);
            resultsTable.add(l).align(Align.left).padLeft(x(60f)).padBottom(y(10f));
            resultsTable.row();
        }

        ScrollPane scrollPane = new ScrollPane(resultsTable);
        scrollPane.setClamp(true);
        scrollPane.setOverscroll(true, true);
        table.add(scrollPane).fill().expand().height(y(250f)).padTop(y(95f)).width(background.getWidth() - x(15f));
    }

    @Override
    void resolveBack() {
        if (thread != null && thread.isAlive())
            thread.interrupt();
        // The state checks run in sequence. PLAY_DIALOG is tested first, so that when the
        // CHOOSE_TRACK branch below switches the state to PLAY_DIALOG, the same call does not also
        // slide the dialog away.
        if (dialogState.equals(DialogState.PLAY_DIALOG)) {
            // Slides the dialog to its off-screen start over 1 s. It also parks the underline
            // above the screen at full opacity and stops its fade.
            MainMenu.storyMode = false;
            MoveToAction slideAway = Actions.action(MoveToAction.class);
            slideAway.setPosition(MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT);
            slideAway.setDuration(1f);
            slideAway.setInterpolation(Interpolation.fade);
            addAction(slideAway);
            mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT + 10);
            mainMenu.underlineSkeleton.getColor().a = 1;
            startAlpha = false;
        }
        // Also reached from the tap handlers. A pick from the default or library list arrives here
        // with trackIsChosen already true, so reloadMainView rebuilds the main view with "Track
        // chosen" and the start button.
        if (dialogState.equals(DialogState.CHOOSE_TRACK)) {
            isInSearch = false;
            AlphaAction toZero = Actions.action(AlphaAction.class);
            toZero.setDuration(0.25f);
            toZero.setAlpha(0f);

            AlphaAction toOne = Actions.action(AlphaAction.class);
            toOne.setDuration(0.25f);
            toOne.setAlpha(1f);

            table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                @Override
                public void run() {
                    reloadMainView();
                }
            }), toOne));


            AlphaAction toOne2 = Actions.action(AlphaAction.class);
            toOne2.setDuration(0.25f);
            toOne2.setAlpha(1f);

            // startButtonTable was faded to zero when "Choose track" was tapped. The 0.25 s delay
            // starts its fade-in once the table has faded out and been rebuilt, in step with the
            // table fading back in.
            startButtonTable.addAction(new SequenceAction(Actions.delay(0.25f), toOne2));

            dialogState = DialogState.PLAY_DIALOG;
        }

        // Returns from SEARCH_DIALOG to the track-choice menu with the usual fade-swap-fade.
        if (dialogState.equals(DialogState.SEARCH_DIALOG)) {
            AlphaAction toZero = Actions.action(AlphaAction.class);
            toZero.setDuration(0.25f);
            toZero.setAlpha(0f);

            AlphaAction toOne = Actions.action(AlphaAction.class);
            toOne.setDuration(0.25f);
            toOne.setAlpha(1f);

            table.addAction(new SequenceAction(toZero, Actions.run(new Runnable() {
                @Override
                public void run() {
                    loadChooseTrack();
                }
            }), toOne));
            dialogState = DialogState.CHOOSE_TRACK;
        }
    }

    /**
     * Null until a track has been picked.
     */
    public String getMusicPath() {
        return musicPath;
    }

    @Override
    void alphaOff() {
        startAlpha = false;
    }

}
