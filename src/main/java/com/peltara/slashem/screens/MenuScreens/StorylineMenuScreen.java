/*
 * Draws the storyline book menu and animates its page turns. Each frame, `update` does one of two
 * things. While `mainMenu.switched` is false it draws the open spread: the page sprites, the left
 * and right tables from TableHandler, the close cross and the underline animation. Otherwise it
 * runs `turnPageForward` or `turnPageBack`, picked by `mainMenu.goingBack`. The turns share four
 * Page copies in `mainMenu.activePages` and one SymmetryLine, whose depth mask clips the turning
 * page. The first frame of a turn (`loaded` false) sets up tables and page positions, and the last
 * frame clears `switched`. `lvl`, `pageNumber` and `maxPage` choose which TableHandler tables are
 * shown, and `addChapterButtons` adds the "Start Chapter N" labels that open the instructions
 * dialog.
 */
package com.peltara.slashem.screens.MenuScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.TableHandler;
import com.peltara.slashem.screens.ConfirmationDialog;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MenuScreen;
import com.peltara.slashem.screens.NotificationDialog;
import com.peltara.slashem.screens.PageFlip.Page;
import com.peltara.slashem.screens.PageFlip.SymmetryLine;

public class StorylineMenuScreen extends MenuScreen {
    public StorylineMenuScreen(MainMenu mainMenu) {
        super(mainMenu);
    }

    /**
     * Left-hand page of the open spread: `tableLeft` is table `pageNumber` and the right table is
     * `pageNumber + 1`. `addChapterButtons` moves it to odd pages such as 5, 9 or 13, and page 33
     * is handled as the closing page.
     */
    public int pageNumber = 1;
    /**
     * Highest page that may be shown for the current progress; a table past it is not drawn.
     * `resolveMaxPage` sets it, and the starting value 5 is what it gives for one unlocked level.
     */
    public int maxPage = 5;
    /**
     * 0/1 flag. Reset to 0 when a back turn loads, so `line.updateVertices()` runs only on that
     * turn's first mask frame.
     */
    int verticesUpdated = 0;

    /**
     * Close button, built on the first `update` and reused afterwards; releasing it opens the
     * exit-story confirmation dialog.
     */
    public Container<Image> cross;

    @Override
    public void update(float delta) {
        // `AssetManager.get` throws if the texture is not loaded yet, so
        // `images/textures/cross.png` must be loaded before this screen first updates.
        if (cross == null) {
            cross = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/cross.png", Texture.class)));
            cross.setPosition(x(50), MainMenu.HEIGHT - y(50));
            cross.width(x(SlashEm.ASSET_MANAGER.get("images/textures/cross.png", Texture.class).getWidth()));
            cross.height(y(SlashEm.ASSET_MANAGER.get("images/textures/cross.png", Texture.class).getHeight()));
            // On release, sets storyMode, switches the shared confirmation dialog to EXIT_STORY,
            // adds the dialog and its table to `dialogStage`, then slides it to the centre over
            // one second.
            cross.addListener(new ActorGestureListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    MainMenu.storyMode = true;
                    mainMenu.confirmationDialog.setType(ConfirmationDialog.Type.EXIT_STORY);
                    mainMenu.dialogStage.addActor(mainMenu.confirmationDialog);
                    mainMenu.dialogStage.addActor(mainMenu.confirmationDialog.getTable());
                    MoveToAction action = Actions.action(MoveToAction.class); //create the action
                    // Centres the dialog by its background size. For example, WIDTH 1920 with an
                    // 800-wide background gives x = 960 - 400 = 560.
                    action.setPosition(MainMenu.WIDTH * 0.5f - mainMenu.confirmationDialog.getBackground().getWidth() * 0.5f, MainMenu.HEIGHT * 0.5f - mainMenu.confirmationDialog.getBackground().getHeight() * 0.5f);
                    action.setDuration(1);
                    action.setInterpolation(Interpolation.fade);
                    mainMenu.confirmationDialog.addAction(action);
                }
            });
        }

        // `switched` false means no turn is running, so the static spread is drawn. Otherwise the
        // depth-masked turn animation takes over for this frame.
        if (!mainMenu.switched) {
            // last page: fade the menu music out and the ending music in
            if (pageNumber == 33) {
                // `start` is 0 until page 33 is first reached, so the first frame there records
                // the time and later frames measure from it.
                if (start == 0) {
                    start = System.currentTimeMillis();
                }
                long time = System.currentTimeMillis();
                // After 5 s, each frame lowers the menu music by 1% of MENU_MUSIC_VOLUME, clamped
                // at 0. With MENU_MUSIC_VOLUME 0.5 the step is 0.005, so the fade takes 100 frames
                // and its length depends on frame rate.
                if (time - start > 5000) {

                    if (mainMenu.menuMusic.getVolume() - SlashEm.MENU_MUSIC_VOLUME * 0.01f >= 0) {
                        mainMenu.menuMusic.setVolume(mainMenu.menuMusic.getVolume() - SlashEm.MENU_MUSIC_VOLUME * 0.01f);
                    } else {
                        mainMenu.menuMusic.setVolume(0);
                    }
                    // The ending music starts only once the menu music is silent or stopped. It
                    // rises by the same step, capped at MENU_MUSIC_VOLUME, and `isPlaying` is
                    // checked so `play()` is not restarted every frame.
                    if (mainMenu.menuMusic.getVolume() == 0 || !mainMenu.menuMusic.isPlaying()) {
                        mainMenu.menuMusic.stop();

                        if (mainMenu.endingMusic.getVolume() + SlashEm.MENU_MUSIC_VOLUME * 0.01f < SlashEm.MENU_MUSIC_VOLUME) {
                            mainMenu.endingMusic.setVolume(mainMenu.endingMusic.getVolume() + SlashEm.MENU_MUSIC_VOLUME * 0.01f);
                        } else {
                            mainMenu.endingMusic.setVolume(SlashEm.MENU_MUSIC_VOLUME);
                        }
                        if (!mainMenu.endingMusic.isPlaying()) {
                            mainMenu.endingMusic.play();
                        }

                        // After 12 s `allBlack` is set once; it stays set until a touch clears it
                        // below.
                        if (time - start > 12000 && !mainMenu.allBlack) {
                            mainMenu.allBlack = true;
                        }
                        // Touches are only read inside this branch, so tapping before 5 s, or
                        // before the menu music reaches 0, does nothing. A tap leaves through
                        // `goBack`, stops the ending music and resets `start`, so a later visit
                        // restarts the timer.
                        if (Gdx.input.isTouched()) {
                            mainMenu.allBlack = false;
                            mainMenu.goBack();
                            start = 0;
                            mainMenu.endingMusic.stop();
                            mainMenu.allBlackAlpha = 0;
                        }
                    }
                }
            }

            // Drawn back to front, so later items overlap earlier ones. On page 33 the right page
            // sprite is left out.
            mainMenu.tornOutPages.draw(mainMenu.batch);
            mainMenu.endPaperFront.draw(mainMenu.batch);
            mainMenu.leftPageSprite.draw(mainMenu.batch);
            if (pageNumber != 33) {
                mainMenu.rightPageSprite.draw(mainMenu.batch);
            }


            // The right table is re-centred every frame and skipped when `pageNumber + 1` exceeds
            // `maxPage`. For example, with maxPage 5 and pageNumber 5, page 6 stays blank.
            if (MainMenu.table != null) {
                MainMenu.table.setPosition(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.5f - MainMenu.table.getHeight() * 0.5f);
                if (pageNumber + 1 <= maxPage) {
                    MainMenu.table.draw(mainMenu.batch, 1);
                }
            }

            cross.draw(mainMenu.batch, 1);

            // Advance the animation state, apply it to the skeleton, then update world transforms.
            // All three must run in this order before drawing, or the renderer shows a stale pose.
            mainMenu.underlineAnimationState.update(delta);
            mainMenu.underlineAnimationState.apply(mainMenu.underlineSkeleton);
            mainMenu.underlineSkeleton.updateWorldTransform();

            mainMenu.renderer.draw(mainMenu.batch, mainMenu.underlineSkeleton);

            // `tableLeft` is drawn before it is repositioned, so the new position only takes
            // effect on the next frame's draw.
            mainMenu.tableLeft.draw(mainMenu.batch, 1);
            mainMenu.tableLeft.setPosition(0, MainMenu.HEIGHT * 0.5f - mainMenu.tableLeft.getHeight() * 0.5f);

            // The "X to exit" hint appears at most once. xHintShown stops it repeating within this
            // screen, and the preference is written and flushed right away so later launches skip
            // it too.
            if (!SlashEm.preferences.getBoolean("STORY_X") && !xHintShown) {
                xHintShown = true;
                // Setting storyMode here works the same way as for the other dialogs this screen
                // opens.
                MainMenu.storyMode = true;

                mainMenu.dialogStage.addActor(mainMenu.notificationDialog);
                mainMenu.dialogStage.addActor(mainMenu.notificationDialog.getTable());
                mainMenu.notificationDialog.setType(NotificationDialog.Type.X_TO_EXIT);
                MoveToAction action = Actions.action(MoveToAction.class); //create the action
                action.setPosition(MainMenu.WIDTH * 0.5f - mainMenu.notificationDialog.getBackground().getWidth() * 0.5f, MainMenu.HEIGHT * 0.5f - mainMenu.notificationDialog.getBackground().getHeight() * 0.5f);
                action.setDuration(1);
                action.setInterpolation(Interpolation.fade);
                mainMenu.notificationDialog.addAction(action);
                SlashEm.preferences.putBoolean("STORY_X", true);
                SlashEm.preferences.flush();
            }
        } else {
            // On a turn's first frame, rebuild four fresh Page copies at fixed indices. Index 0 is
            // the left sprite, 1 the right, 2 the left again (the page that swings), and 3 the
            // right again. The turn methods address them only by these indices.
            if (!mainMenu.loaded) {
                if (mainMenu.activePages.size > 0) {
                    mainMenu.activePages.clear();
                }
                mainMenu.activePages.insert(0, new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
                mainMenu.activePages.insert(1, new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
                mainMenu.activePages.insert(2, new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
                mainMenu.activePages.insert(3, new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
            }

            // The depth buffer is cleared to 1.0 every turn frame, so the mask drawn later with
            // GL_LESS starts from an empty depth buffer.
            Gdx.gl.glClearDepthf(1.0f);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

            if (!mainMenu.goingBack) {
                turnPageForward(delta);
            } else {
                turnPageBack(delta);
            }
        }
    }

    /**
     * Unlocked level count. A forward turn reads it from the "UNLOCKED_LEVELS" preference;
     * `turnPageBack` reuses the last value read. It is the first key to every TableHandler lookup.
     */
    public int lvl = 1;
    /**
     * Stops the X-to-exit hint from being added again within this screen instance before the
     * preference is read back.
     */
    private boolean xHintShown = false;
    /**
     * Time in milliseconds when page 33 was first shown; 0 means not yet timed.
     */
    private long start = 0L;

    /**
     * Picks the spread that holds the newest chapter for `lvl` and sets `pageNumber` to it (lvl 1
     * leaves it unchanged). It then appends "Start Chapter N" labels to that spread's table. For
     * grouped levels the loop adds every chapter from the group's first up to `lvl`. For example,
     * at lvl 4 it adds Chapter 3, which becomes the last child, and then Chapter 4. It ends by
     * clearing `TableHandler.updated`.
     */
    private void addChapterButtons() {
        if (lvl == 1) {
            // A label is added only when the table's last child is a Label whose trimmed text
            // differs; only that last child is compared.
            if (TableHandler.getTable(lvl, 5).getChildren().get(TableHandler.getTable(lvl, 5).getChildren().size - 1) instanceof Label && !(((Label) TableHandler.getTable(lvl, 5).getChildren().get(TableHandler.getTable(lvl, 5).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter 1"))) {
                Label l = new Label("Start Chapter 1", MainMenu.style);
                TableHandler.getTable(lvl, 5).add(l).align(Align.center).padLeft(x(25)).padTop(y(25));
                l.addListener(chapterListener);

            }
        } else if (lvl == 2) {
            // Level 2's button goes on table 10, which faces page 9 in the spread opened at
            // `pageNumber` 5.
            pageNumber = 5;
            if (TableHandler.getTable(lvl, 10).getChildren().get(TableHandler.getTable(lvl, 10).getChildren().size - 1) instanceof Label && !(((Label) TableHandler.getTable(lvl, 10).getChildren().get(TableHandler.getTable(lvl, 10).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter 2"))) {
                Label l = new Label("Start Chapter 2", MainMenu.style);
                TableHandler.getTable(lvl, 10).add(l).align(Align.center).padLeft(x(150)).padTop(y(25));
                l.addListener(chapterListener);

            }
        } else if (lvl == 3 || lvl == 4) {
            pageNumber = 9;
            for (int i = 3; i < lvl + 1; i++) {
                if (TableHandler.getTable(lvl, 14).getChildren().get(TableHandler.getTable(lvl, 14).getChildren().size - 1) instanceof Label && !(((Label) TableHandler.getTable(lvl, 14).getChildren().get(TableHandler.getTable(lvl, 14).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter " + i))) {
                    Label l = new Label("Start Chapter " + i, MainMenu.style);
                    TableHandler.getTable(lvl, 14).add(l).align(Align.center).padLeft(x(50)).padTop(y(25));
                    TableHandler.getTable(lvl, 14).row();
                    l.addListener(chapterListener);

                }
            }
        } else if (lvl == 5) {
            pageNumber = 13;
            if (TableHandler.getTable(lvl, 16).getChildren().get(TableHandler.getTable(lvl, 16).getChildren().size - 1) instanceof Label && !(((Label) TableHandler.getTable(lvl, 16).getChildren().get(TableHandler.getTable(lvl, 16).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter 5"))) {
                Label l = new Label("Start Chapter 5", MainMenu.style);
                TableHandler.getTable(lvl, 16).add(l).align(Align.center).padLeft(x(50)).padTop(y(25));
                l.addListener(chapterListener);
            }
        } else if (lvl == 6) {
            pageNumber = 15;
            // Levels 6 and 8 instead add their label only when the target table has no children at
            // all.
            if (TableHandler.getTable(lvl, 18).getChildren().size == 0) {
                Label l = new Label("Start Chapter 6", MainMenu.style);
                TableHandler.getTable(lvl, 18).add(l).align(Align.center).padLeft(x(150)).padTop(y(25));
                l.addListener(chapterListener);
            }
        } else if (lvl == 7) {
            pageNumber = 17;
            if (TableHandler.getTable(lvl, 20).getChildren().get(TableHandler.getTable(lvl, 20).getChildren().size - 1) instanceof Label && !(((Label) TableHandler.getTable(lvl, 20).getChildren().get(TableHandler.getTable(lvl, 20).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter 7"))) {
                Label l = new Label("Start Chapter 7", MainMenu.style);
                TableHandler.getTable(lvl, 20).add(l).align(Align.center).padLeft(x(50)).padTop(y(25));
                l.addListener(chapterListener);
            }
        } else if (lvl == 8) {
            pageNumber = 19;
            if (TableHandler.getTable(lvl, 22).getChildren().size == 0) {
                Label l = new Label("Start Chapter 8", MainMenu.style);
                TableHandler.getTable(lvl, 22).add(l).align(Align.center).padLeft(x(150)).padTop(y(25));
                l.addListener(chapterListener);
            }
        } else if (lvl == 9 || lvl == 10) {
            pageNumber = 21;
            for (int i = 9; i < lvl + 1; i++) {
                // Unlike the single-chapter branches, a label is also added when the last child is
                // not a Label.
                if (TableHandler.getTable(lvl, 27).getChildren().get(TableHandler.getTable(lvl, 27).getChildren().size - 1) instanceof Label) {
                    if (!(((Label) TableHandler.getTable(lvl, 27).getChildren().get(TableHandler.getTable(lvl, 27).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter " + i))) {
                        Label l = new Label("Start Chapter " + i, MainMenu.style);
                        TableHandler.getTable(lvl, 27).add(l).align(Align.center).padLeft(x(25)).padTop(y(25));
                        TableHandler.getTable(lvl, 27).row();
                        l.addListener(chapterListener);
                    }
                } else {
                    Label l = new Label("Start Chapter " + i, MainMenu.style);
                    TableHandler.getTable(lvl, 27).add(l).align(Align.center).padLeft(x(25)).padTop(y(25));
                    TableHandler.getTable(lvl, 27).row();
                    l.addListener(chapterListener);
                }
            }
        } else if (lvl == 11 || lvl == 12) {
            pageNumber = 27;
            // Starts a new row before the loop, so the first chapter label sits below the table's
            // existing content.
            TableHandler.getTable(lvl, 30).row();
            for (int i = 11; i < lvl + 1; i++) {
                if (TableHandler.getTable(lvl, 30).getChildren().get(TableHandler.getTable(lvl, 30).getChildren().size - 1) instanceof Label) {
                    if (!(((Label) TableHandler.getTable(lvl, 30).getChildren().get(TableHandler.getTable(lvl, 30).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter " + i))) {
                        Label l = new Label("Start Chapter " + i, MainMenu.style);
                        TableHandler.getTable(lvl, 30).add(l).align(Align.center).padLeft(x(50)).padTop(y(5));
                        TableHandler.getTable(lvl, 30).row();
                        l.addListener(chapterListener);
                    }
                } else {
                    Label l = new Label("Start Chapter " + i, MainMenu.style);
                    TableHandler.getTable(lvl, 30).add(l).align(Align.center).padLeft(x(50)).padTop(y(5));
                    TableHandler.getTable(lvl, 30).row();
                    l.addListener(chapterListener);
                }
            }
        } else if (lvl == 13 || lvl == 14 || lvl == 15 || lvl == 16 || lvl == 17) {
            pageNumber = 29;
            for (int i = 13; i < lvl + 1; i++) {
                if (TableHandler.getTable(lvl, 32).getChildren().get(TableHandler.getTable(lvl, 32).getChildren().size - 1) instanceof Label) {
                    if (!(((Label) TableHandler.getTable(lvl, 32).getChildren().get(TableHandler.getTable(lvl, 32).getChildren().size - 1)).getText().toString().trim().equals("Start Chapter " + i))) {
                        Label l = new Label("Start Chapter " + i, MainMenu.style);
                        TableHandler.getTable(lvl, 32).add(l).align(Align.center).padLeft(x(150)).padTop(y(5));
                        TableHandler.getTable(lvl, 32).row();
                        l.addListener(chapterListener);
                    }
                } else {
                    Label l = new Label("Start Chapter " + i, MainMenu.style);
                    TableHandler.getTable(lvl, 32).add(l).align(Align.center).padLeft(x(150)).padTop(y(5));
                    TableHandler.getTable(lvl, 32).row();
                    l.addListener(chapterListener);
                }

            }
        }
        // Clearing the flag means `turnPageForward` calls this again only after TableHandler sets
        // `updated` once more.
        TableHandler.updated = false;
    }

    /**
     * One listener is shared by every chapter label; it works out the chapter from the label that
     * was touched.
     */
    ActorGestureListener chapterListener = new ActorGestureListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);

            // The third space-separated word is the chapter number, converted to zero-based. For
            // example, "Start Chapter 7" gives "7", then 7 - 1 = 6.
            mainMenu.instructionsDialog.setLevel(Integer.parseInt(((Label) event.getListenerActor()).getText().toString().split(" ")[2]) - 1);
            // Moves the underline skeleton off-screen while the dialog is open.
            mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH + 100, MainMenu.HEIGHT + 100);
            mainMenu.dialogStage.addActor(mainMenu.instructionsDialog);
            mainMenu.dialogStage.addActor(mainMenu.instructionsDialog.getTable());
            MoveToAction action = Actions.action(MoveToAction.class); //create the action
            action.setPosition(MainMenu.WIDTH * 0.5f - mainMenu.instructionsDialog.background.getWidth() * 0.5f, MainMenu.HEIGHT * 0.5f - mainMenu.instructionsDialog.background.getHeight() * 0.5f);
            action.setDuration(0.2f);
            action.setInterpolation(Interpolation.fade);
            // The sequence runs the ad step only after the 0.2 s slide ends. It shows an
            // interstitial if one is ready, otherwise it requests one; with no controller set it
            // does nothing.
            mainMenu.instructionsDialog.addAction(Actions.sequence(action, Actions.run(new Runnable() {
                @Override
                public void run() {
                    if (SlashEm.AD_CONTROLLER != null) {
                        if (SlashEm.AD_CONTROLLER.isReady()) {
                            SlashEm.AD_CONTROLLER.showInterstitial();
                        } else {
                            SlashEm.AD_CONTROLLER.loadInterstital();
                        }
                    }
                }
            })));
            MainMenu.storyMode = true;

        }
    };

    /**
     * Forward turn, called each frame while switched. On the first frame it loads `lvl`,
     * `maxPage`, chapter buttons and tables. `pageNumber` already names the destination spread, so
     * tables `pageNumber - 2` and `- 1` are the spread being covered. It then rebuilds the
     * SymmetryLine. Every frame it advances the line and draws three passes: the layer underneath,
     * a depth-only mask, and the depth-tested pages with the turning page and `tableLeft`
     * following the mask.
     */
    @Override
    public void turnPageForward(float delta) {
        // The underline is kept off-screen for the whole turn.
        mainMenu.underlineSkeleton.setX(MainMenu.WIDTH + 100);
        mainMenu.underlineSkeleton.setY(MainMenu.HEIGHT + 100);
        if (!mainMenu.loaded) {
            mainMenu.loaded = true;
            mainMenu.drawShadow = true;
            lvl = SlashEm.preferences.getInteger("UNLOCKED_LEVELS");
            resolveMaxPage(lvl);
            // Chapter buttons are added only when TableHandler reports an update and the story is
            // not all finished.
            if (TableHandler.updated && !SlashEm.preferences.getBoolean("ALL_FINISHED")) {
                addChapterButtons();
            }
            // On page 1 there is no earlier spread, so `tableToDisappear` and `table2` keep
            // whatever they already held.
            if (pageNumber != 1) {
                mainMenu.tableToDisappear = TableHandler.getTable(lvl, pageNumber - 2);
                mainMenu.table2 = TableHandler.getTable(lvl, pageNumber - 1);
            }
            mainMenu.tableLeft = TableHandler.getTable(lvl, pageNumber);
            MainMenu.table = TableHandler.getTable(lvl, pageNumber + 1);
            if (MainMenu.table != null) {
                MainMenu.table.setTransform(true);
            }
            mainMenu.tableLeft.setTransform(true);

            // All pages are half the screen wide. Page 0 sits on the left half and pages 1 and 3
            // on the right half. Page 2, the swinging page, starts at x = WIDTH, off the right
            // edge.
            mainMenu.activePages.get(0).setPosition(0, 0);
            mainMenu.activePages.get(1).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).setPosition(MainMenu.WIDTH, 0);
            mainMenu.activePages.get(3).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(0).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(1).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(2).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(3).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

            // Removes the previous line and its circle and line actors from the stage, so only the
            // new set acts and draws on it.
            if (mainMenu.line != null) {
                if (mainMenu.stage.getActors().contains(mainMenu.line, false)) {
                    mainMenu.stage.getActors().removeValue(mainMenu.line, false);
                }
                if (mainMenu.stage.getActors().contains(mainMenu.line.getCircle(), false)) {
                    mainMenu.stage.getActors().removeValue(mainMenu.line.getCircle(), false);
                }
                if (mainMenu.stage.getActors().contains(mainMenu.line.getLine(), false)) {
                    mainMenu.stage.getActors().removeValue(mainMenu.line.getLine(), false);
                }
            }

            mainMenu.line = new SymmetryLine(mainMenu.activePages.get(1), mainMenu.camera, false);
            // Sets page 2's origin at twice its region width minus the mask's right edge, so it
            // pivots about the fold.
            mainMenu.activePages.get(2).setOriginX(mainMenu.activePages.get(2).getRegion().getWidth() * 2 - mainMenu.line.getRightMask().getRightMaskX());

            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);
            mainMenu.line.setActive(true);


            mainMenu.stage.addActor(mainMenu.line);
            mainMenu.stage.addActor(mainMenu.line.getCircle());
            mainMenu.stage.addActor(mainMenu.line.getLine());


            if (mainMenu.goingBack) {
                mainMenu.line.start(SymmetryLine.RIGHT);
            } else {
                mainMenu.line.start(SymmetryLine.LEFT);
            }

        }

        // The line and its two child actors are advanced by hand each frame. The circle's
        // `position.x` is then copied from its actor X, because the sound trigger and mask read
        // that field.
        mainMenu.line.act(delta);
        mainMenu.line.getCircle().act(delta);
        mainMenu.line.getLine().act(delta);

        mainMenu.line.circle.position.x = mainMenu.line.circle.getX();

        // First pass, with the batch open: what lies under the turn. Page 3 is skipped on page 33,
        // and the right table is skipped past `maxPage`.
        mainMenu.tornOutPages.draw(mainMenu.batch);
        if (pageNumber != 33) {
            mainMenu.activePages.get(3).draw(mainMenu.batch);
        }
        if (MainMenu.table != null) {
            if (pageNumber + 1 <= maxPage) {
                MainMenu.table.draw(mainMenu.batch, 1);
            }
        }

        // The batch is ended so its queued sprites are flushed before GL state changes; the
        // changes would otherwise also apply to them.
        mainMenu.batch.end();


        // Mask pass: depth test on with GL_LESS, depth writes on, colour writes off. `drawMask`
        // therefore leaves only depth, which clips the depth-tested draws that follow.
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true); // write depth
        Gdx.gl.glColorMask(false, false, false, false); // no writes to color
        mainMenu.line.drawMask(false);


        // Plays the turn sound once, when the circle moving left reaches three quarters of the
        // width (1440 for WIDTH 1920). It is skipped in blackStoryMode, and `isPlaying` blocks
        // repeats.
        if (mainMenu.line.getCircle().position.x <= MainMenu.WIDTH * 0.75f && !isPlaying && !MainMenu.blackStoryMode) {
            mainMenu.turn1.play(SlashEm.MENU_SFX_VOLUME);
            isPlaying = true;
        }

        mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);

        // Origin x is twice the region width minus the mask position. For example, a 960 region
        // with the mask at 1200 gives 720.
        mainMenu.activePages.get(2).getRegion().setOrigin(mainMenu.activePages.get(2).getRegion().getWidth() * 2 - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);
        mainMenu.batch.begin();
        // Colour writes are turned back on with the depth test still active, so pages 0 and 1 and
        // the old spread's tables are clipped by the mask.
        Gdx.gl.glColorMask(true, true, true, true); // everything writes into color
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        mainMenu.activePages.get(0).draw(mainMenu.batch);
        mainMenu.activePages.get(1).draw(mainMenu.batch);

        mainMenu.tableToDisappear.draw(mainMenu.batch, 1);
        mainMenu.table2.draw(mainMenu.batch, 1);

        // End and begin again to flush the pages below, so they reach GL before the turning page
        // is drawn over them.
        mainMenu.batch.end();
        mainMenu.batch.begin();

        mainMenu.activePages.get(2).draw(mainMenu.batch);

        // `tableLeft` rides the turning page. It takes the mask's x, stays vertically centred,
        // pivots at WIDTH minus the mask position with an offset of `-y(150)`, and rotates by the
        // mask angle converted to degrees.
        mainMenu.tableLeft.setPosition(mainMenu.line.getRightMask().realPosition.x, MainMenu.HEIGHT * 0.5f - mainMenu.tableLeft.getHeight() * 0.5f);
        mainMenu.tableLeft.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, -y(150));

        mainMenu.tableLeft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);
        mainMenu.tableLeft.draw(mainMenu.batch, 1);

        // An inactive line means the turn has finished. Clearing `switched` returns `update` to
        // static drawing, and resetting `isPlaying` re-arms the sound. `loaded` is left true here,
        // so the setup block runs again only after it is set false.
        if (!mainMenu.line.isActive()) {

            mainMenu.switched = false;
            isPlaying = false;
            MainMenu.blackStoryMode = false;

        }
    }

    /**
     * Backward turn. `pageNumber` already names the destination spread, so tables `+2` and `+3`
     * are the spread being uncovered. It reuses the existing `mainMenu.line` without creating one,
     * so a forward turn must have built it first. The passes match `turnPageForward`, with
     * `turningTable` carried on the page instead.
     */
    @Override
    public void turnPageBack(float delta) {
        mainMenu.underlineSkeleton.setX(MainMenu.WIDTH + 100);
        mainMenu.underlineSkeleton.setY(MainMenu.HEIGHT + 100);
        if (!mainMenu.loaded) {
            verticesUpdated = 0;
            mainMenu.loaded = true;
            mainMenu.drawShadow = true;
            // Uses the `lvl` stored by the last forward turn; preferences are not read again here.
            resolveMaxPage(lvl);

            mainMenu.tableLeft = TableHandler.getTable(lvl, pageNumber);
            MainMenu.table = TableHandler.getTable(lvl, pageNumber + 1);
            mainMenu.turningTable = TableHandler.getTable(lvl, pageNumber + 2);
            mainMenu.tableToDisappear = TableHandler.getTable(lvl, pageNumber + 3);

            if (MainMenu.table != null) {
                MainMenu.table.setTransform(true);
            }
            mainMenu.turningTable.setTransform(true);
            // Every page except page 0 starts on the right half. The mask is reset to that state:
            // real x 0, position WIDTH / 2, and the circle at (WIDTH / 2, 0).
            mainMenu.activePages.get(0).setPosition(0, 0);
            mainMenu.activePages.get(1).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(3).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(0).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(1).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(2).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(3).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

            mainMenu.line.setActive(true);
            mainMenu.line.getCircle().setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.line.getRightMask().realPosition.x = 0;
            mainMenu.line.getRightMask().position.x = MainMenu.WIDTH * 0.5f;
            mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            // With the mask at WIDTH / 2, the origin is WIDTH - WIDTH / 2. For example, 1920 - 960
            // = 960.
            mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

            if (mainMenu.goingBack) {
                mainMenu.line.start(SymmetryLine.RIGHT);
            } else {
                mainMenu.line.start(SymmetryLine.LEFT);
            }
        }


        mainMenu.line.act(delta);
        mainMenu.line.getCircle().act(delta);
        mainMenu.line.getLine().act(delta);

        mainMenu.line.circle.position.x = mainMenu.line.circle.getX();


        // The first pass hides page 3 when pageNumber is 31. It draws `tableToDisappear` only if
        // `pageNumber + 3` is within `maxPage`; for example, 29 + 3 = 32 is drawn when maxPage is
        // 32.
        mainMenu.tornOutPages.draw(mainMenu.batch);

        if (pageNumber != 31) {
            mainMenu.activePages.get(3).draw(mainMenu.batch);
        }
        if (mainMenu.tableToDisappear != null) {
            if (pageNumber + 3 <= maxPage) {
                mainMenu.tableToDisappear.draw(mainMenu.batch, 1);
            }
        }
        mainMenu.batch.end();


        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true); // write depth
        Gdx.gl.glColorMask(false, false, false, false); // no writes to color

        // Vertices are rebuilt once per back turn, on its first mask frame, before the first
        // `drawMask`.
        if (verticesUpdated == 0) {
            mainMenu.line.updateVertices();
            verticesUpdated = 1;
        }

        mainMenu.line.drawMask(false);

        // Plays the back-turn sound once, when the circle moving right reaches three quarters of
        // the width.
        if (mainMenu.line.getCircle().position.x >= MainMenu.WIDTH * 0.75f && !isPlaying) {
            mainMenu.turn2.play(SlashEm.MENU_SFX_VOLUME);
            isPlaying = true;
        }

        mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);


        mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);
        mainMenu.batch.begin();
        Gdx.gl.glColorMask(true, true, true, true); // everything writes into color
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        mainMenu.activePages.get(0).draw(mainMenu.batch);
        mainMenu.activePages.get(1).draw(mainMenu.batch);

        // The destination spread's tables go on pages 0 and 1, clipped by the mask.
        MainMenu.table.draw(mainMenu.batch, 1);
        mainMenu.tableLeft.draw(mainMenu.batch, 1);

        mainMenu.batch.end();
        mainMenu.batch.begin();

        mainMenu.activePages.get(2).draw(mainMenu.batch);
        // `turningTable` follows the page horizontally and keeps its own Y.
        mainMenu.turningTable.setPosition(mainMenu.line.getRightMask().realPosition.x, mainMenu.turningTable.getY());
        mainMenu.turningTable.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, -y(150));
        mainMenu.turningTable.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);
        mainMenu.turningTable.draw(mainMenu.batch, 1);

        // On finish, also clears the shadow and `goingBack` and sets `colorTo` alpha to 0.7. It
        // returns the circle to the centre and re-fits page 2 to the mask's final state.
        if (!mainMenu.line.isActive()) {

            isPlaying = false;
            mainMenu.switched = false;
            mainMenu.drawShadow = false;
            mainMenu.colorTo.a = 0.7f;
            mainMenu.goingBack = false;
            mainMenu.line.getCircle().setPosition(MainMenu.WIDTH * 0.5f, 0);

            mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        }
    }

    /**
     * Maps the unlocked level count to the last page that may be shown, grouped the same way as
     * `addChapterButtons`. For example, 3 or 4 gives 14. For 13 to 17 the result is 33, the
     * closing page, only when ALL_FINISHED is set, otherwise 32. Counts outside 1 to 17 leave
     * `maxPage` unchanged.
     */
    private void resolveMaxPage(int unlockedLevels) {
        if (unlockedLevels == 1) {
            maxPage = 5;
        } else if (unlockedLevels == 2) {
            maxPage = 10;
        } else if (unlockedLevels == 3 || unlockedLevels == 4) {
            maxPage = 14;
        } else if (unlockedLevels == 5) {
            maxPage = 16;
        } else if (unlockedLevels == 6) {
            maxPage = 18;
        } else if (unlockedLevels == 7) {
            maxPage = 20;
        } else if (unlockedLevels == 8) {
            maxPage = 22;
        } else if (unlockedLevels == 9 || unlockedLevels == 10) {
            maxPage = 27;
        } else if (unlockedLevels == 11 || unlockedLevels == 12) {
            maxPage = 30;
        } else if (unlockedLevels == 13 || unlockedLevels == 14 || unlockedLevels == 15 || unlockedLevels == 16 || unlockedLevels == 17) {
            if (SlashEm.preferences.getBoolean("ALL_FINISHED")) {
                maxPage = 33;
            } else {
                maxPage = 32;
            }
        }
    }
}
