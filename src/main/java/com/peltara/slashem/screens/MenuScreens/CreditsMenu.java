/*
 * Renders the credits pages of the book-style main menu and animates page turns between them,
 * forward and back. update draws the resting spread until mainMenu.switched is set, then builds
 * four Page sprites and hands each frame to turnPageForward or turnPageBack. Each turn method
 * fills the tables on its first frame, while mainMenu.loaded is false, and then draws layers
 * around a depth-buffer mask from a SymmetryLine whose right mask sets the position, origin and
 * rotation of the turning page and the content riding on it. reloadTable and reloadLeftTable turn
 * each hard-coded credit string into one or more labels, and apart from headings and the two intro
 * lines each label gets a tap listener that opens the address stored for that string in uris. All
 * state is shared through MainMenu fields, so the order in which tables are loaded and drawn
 * decides what each half of the spread shows.
 */
package com.peltara.slashem.screens.MenuScreens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;
import com.peltara.slashem.screens.MenuScreen;
import com.peltara.slashem.screens.PageFlip.LabelHandler;
import com.peltara.slashem.screens.PageFlip.Page;
import com.peltara.slashem.screens.PageFlip.SymmetryLine;

/**
 * Works almost entirely on MainMenu fields reached through mainMenu; its own state is only the two
 * left-hand fading containers, a vertex flag and sound ids.
 */
public class CreditsMenu extends MenuScreen {

    /**
     * Indexes of the section headings inside the page arrays: page1[2], page4[2], page4[4] and
     * page5[2]. Every loader compares strings against these to centre headings and keep them from
     * becoming links, so moving entries within a page array means updating these indexes.
     */
    private static final int p1Title = 2, p4Title1 = 2, p4Title2 = 4, p5Title = 2;
    /**
     * Maps each credit line, exactly as written in originals, to its web address; the tap listener
     * looks label names up here. It is static, so all instances share one map, and the constructor
     * clears and refills it.
     */
    private static final ObjectMap<String, String> uris = new ObjectMap<String, String>(25);

    /**
     * Credit lines in display order, paired by index with links. Entry 10 is stored as two strings
     * because it is shown over two lines, and both strings map to the same address, so tapping
     * either half opens the same page.
     */
    private static final String[] originals =
            {
                    "1. Fire by audiomaker1",
                    "2. Sfx-leaves by audiomaker2",
                    "3. Medium-wind by audiomaker3",
                    "4. Bubble by audiomaker4",
                    "5. Cave Drips by audiomaker5",
                    "6. Field-recording by audiomaker6",
                    "7. Tawny owl \ufffd Male by audiomaker7",
                    "8. Dunkehalla falls 1 by audiomaker8",
                    "9. Neck_crack_pure by audiomaker9",
                    "10. Horror_bone_crunch by",
                    "audiomaker10.example",
                    "11. Chopping Wood_02 by audiomaker11",
                    "12. Bone Crack by audiomaker12",
                    "13. Two thumps by audiomaker13",
                    "14. Cloth Flaps by audiomaker14",
                    "15. Heavy Impacts by \n audiomaker15",
                    "16. Shashkut by audiomaker16",
                    "17. Knife Slits 1 by audiomaker17",
                    "18. Sword Noises by audiomaker18",
                    "1. Paper texture by texturemaker1",
                    "1. Foliage brushes by brushmaker1",
                    "2. Branches brushes by brushmaker2",
                    "3. Branches brushes by brushmaker3",
                    "4. branches brushes by brushmaker4",
                    "1. Merriweather by fontmaker1"
            };
    /**
     * Addresses parallel to originals: links[i] belongs to originals[i]. Both arrays hold 25
     * entries, which the constructor loop relies on.
     */
    private static final String[] links =
            {
                    "https://www.freesound.org/people/audiomaker1/sounds/16935/",
                    "https://www.freesound.org/people/audiomaker2/sounds/159496/",
                    "https://www.freesound.org/people/audiomaker3/sounds/205966/",
                    "https://www.freesound.org/people/audiomaker4/sounds/104946/",
                    "https://www.freesound.org/people/audiomaker5/sounds/199515/",
                    "https://www.freesound.org/people/audiomaker6/sounds/100506/",
                    "https://www.freesound.org/people/audiomaker7/sounds/202917/",
                    "https://www.freesound.org/people/audiomaker8/sounds/234056/",
                    "https://www.freesound.org/people/audiomaker9/sounds/21915/",
                    "https://www.freesound.org/people/audiomaker10.example/sounds/110617/",
                    "https://www.freesound.org/people/audiomaker10.example/sounds/110617/",
                    "https://www.freesound.org/people/audiomaker11/sounds/158972/",
                    "https://www.freesound.org/people/audiomaker12/sounds/185147/",
                    "https://www.freesound.org/people/audiomaker13/sounds/235689/",
                    "https://www.freesound.org/people/audiomaker14/sounds/188733/",
                    "https://www.freesound.org/people/audiomaker15/sounds/232358/",
                    "https://www.freesound.org/people/audiomaker16/sounds/35213/",
                    "https://www.freesound.org/people/audiomaker17/sounds/104045/",
                    "https://www.freesound.org/people/audiomaker18/sounds/235518/",
                    "http://texturemaker1.example/art/old-paper-stock-03-257252495",
                    "http://brushhost1.example/art/Leaves-Photoshop-Brushes-10338170",
                    "http://brushhost2.example/art/Branches-and-Foliage-Brushes-31795694",
                    "http://brushhost3.example/art/Branch-Brushes-113679768",
                    "http://brushhost4.example/art/Cadre-branches-Brush-CS-208095046",
                    "http://www.fonts-online.ru/font/Merriweather-Regular"
            };
    /**
     * The page arrays copy lines from originals and add headings and intro lines. Labels are named
     * with these strings and looked up in uris by exact match, so any text change here must be
     * mirrored in originals, or a tap finds no address.
     */
    private static final String[] page1 = {"Resources used:", "Click on item to go to its online page", "Sounds", "1. Fire by audiomaker1", "2. Sfx-leaves by audiomaker2", "3. Medium-wind by audiomaker3", "4. Bubble by audiomaker4", "5. Cave Drips by audiomaker5", "6. Field-recording by audiomaker6"};
    private static final String[] page2 = {"7. Tawny owl \ufffd Male by audiomaker7", "8. Dunkehalla falls 1 by audiomaker8", "9. Neck_crack_pure by audiomaker9", "10. Horror_bone_crunch by", "audiomaker10.example", "11. Chopping Wood_02 by audiomaker11"};
    private static final String[] page3 = {"12. Bone Crack by audiomaker12", "13. Two thumps by audiomaker13", "14. Cloth Flaps by audiomaker14", "15. Heavy Impacts by \n audiomaker15", "16. Shashkut by audiomaker16"};
    private static final String[] page4 = {"17. Knife Slits 1 by audiomaker17", "18. Sword Noises by audiomaker18", "Textures", "1. Paper texture by texturemaker1", "Brushes", "1. Foliage brushes by brushmaker1", "2. Branches brushes by brushmaker2"};
    private static final String[] page5 = {"3. Branches brushes by brushmaker3", "4. branches brushes by brushmaker4", "Fonts", "1. Merriweather by fontmaker1"};
    /**
     * Index order is reading order: a spread shows pages[0]/[1], then pages[2]/[3], with pages[4]
     * alone on the last left page.
     */
    private static final String[][] pages = {page1, page2, page3, page4, page5};
    /**
     * Left-half title and divider for the spread that is fading out, built by the loadPageGroup
     * helpers. The turn methods draw them only off the CREDITS screen and only once
     * containerLeftToDisappear is non-null.
     */
    private Container<Image> containerLeftLineToDisappear;
    private Container<Image> containerLeftToDisappear;

    /**
     * 0 until the backward turn has refreshed the line's vertices, then 1; turnPageBack resets it
     * to 0 during set-up.
     */
    private int verticesUpdated;

    /**
     * turnSoundId2 keeps the id returned by turn2.play during a backward turn.
     */
    private long turnSoundId1, turnSoundId2;

    public CreditsMenu(MainMenu mainMenu) {
        super(mainMenu);

        // Clearing first drops keys left by an earlier instance, since the map is static.
        uris.clear();
        // The bound of 25 must equal the length of both arrays: a smaller bound leaves entries
        // unmapped, a larger one throws ArrayIndexOutOfBoundsException. A repeated key would
        // overwrite the earlier address.
        for(int i = 0; i < 25; i++)
            uris.put(originals[i], links[i]);
    }

    /**
     * Each frame either draws the resting spread or, once switched is set, runs one step of a page
     * turn in the direction given by goingBack.
     */
    @Override
    public void update(float delta) {
        // No turn in progress: draw the spread back to front, meaning the torn pages, the end
        // paper and both page sprites, then the right and left titles and divider lines.
        if (!mainMenu.switched)
        {
            mainMenu.tornOutPages.draw(mainMenu.batch);
            mainMenu.endPaperFront.draw(mainMenu.batch);
            mainMenu.leftPageSprite.draw(mainMenu.batch);
            mainMenu.rightPageSprite.draw(mainMenu.batch);
            mainMenu.container.draw(mainMenu.batch, 1);
            mainMenu.containerleft.draw(mainMenu.batch, 1);
            mainMenu.containerLine.draw(mainMenu.batch, 1);
            mainMenu.containerleftLine.draw(mainMenu.batch, 1);
        } else
        {
            // First frame of a turn: rebuild the four page sprites before the turn method below
            // reads them. Slot 2 is the one the turn methods rotate with the mask, and slot 3 is
            // drawn before the mask, beneath everything else.
            if (!mainMenu.loaded)
            {
                // The slots are filled by insert at fixed indexes, so the list must start empty to
                // end up holding exactly these four pages.
                if (mainMenu.activePages.size > 0)
                    mainMenu.activePages.clear();

                // On CREDITS the left slot copies the end-paper sprite, and on other screens it
                // copies the left page sprite. Copying keeps the turn's rotations off the shared
                // sprites.
                if(mainMenu.screen.equals(PseudoScreen.CREDITS))
                    mainMenu.activePages.insert(0, new Page(new Sprite(mainMenu.endPaperFront), mainMenu.camera));
                else
                    mainMenu.activePages.insert(0, new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));

                mainMenu.activePages.insert(1, new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
                mainMenu.activePages.insert(2, new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
                mainMenu.activePages.insert(3, new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
            }

            if (!mainMenu.goingBack)
                turnPageForward(delta);
            else
                turnPageBack(delta);
        }
    }

    /**
     * Set-up runs only while loaded is false; after that, every frame advances the SymmetryLine
     * and redraws in layers.
     */
    @Override
    public void turnPageForward(float delta)
    {
        if (!mainMenu.loaded)
        {
            mainMenu.drawShadow = true;

            // ss receives the lines for the right table and ssLeft those for the left table; each
            // stays null when the screen has no credit text for that side.
            String[] ss = null, ssLeft = null;
            // On CREDITS the turn leaves the main menu, so page1 and page2 come in and the
            // main-menu labels go into the fading right table.
            if (mainMenu.screen.equals(PseudoScreen.CREDITS))
            {
                ssLeft = pages[0];
                ss = pages[1];
                loadDissapearingTable(LabelHandler.resolveTable(PseudoScreen.MAIN_MENU));
            } else if (mainMenu.screen.equals(PseudoScreen.CREDITS_2)){
                ss = pages[3];
                ssLeft = pages[2];
            } else if(mainMenu.screen.equals(PseudoScreen.CREDITS_3))
                ssLeft = pages[4];

            if (ss != null)
                reloadTable(ss, true);
            else mainMenu.table.clearChildren();

            // With no left text, the left table falls back to LabelHandler's turning table for the
            // current screen. reloadLeftTable sets loaded in either branch, which is what ends
            // set-up.
            if(ssLeft == null)
                reloadLeftTable(LabelHandler.resolveTurningTable(mainMenu.screen));
            else reloadLeftTable(ssLeft);

            // A scene2d Group must have transform enabled for the rotations applied below to
            // affect its children.
            mainMenu.table.setTransform(true);
            mainMenu.tableLeft.setTransform(true);

            // Forward layout: slot 0 covers the left half, slots 1 and 3 the right half, and slot
            // 2 starts at x = WIDTH, just past the right edge.
            mainMenu.activePages.get(0).setPosition(0, 0);
            mainMenu.activePages.get(1).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).setPosition(MainMenu.WIDTH, 0);
            mainMenu.activePages.get(3).setPosition(MainMenu.WIDTH * 0.5f, 0);

            mainMenu.activePages.get(0).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(1).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(2).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(3).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

            // Remove the previous turn's line actors so the stage never holds two sets;
            // removeValue with false compares by identity.
            if (mainMenu.line != null)
            {
                if (mainMenu.stage.getActors().contains(mainMenu.line, false))
                    mainMenu.stage.getActors().removeValue(mainMenu.line, false);
                if (mainMenu.stage.getActors().contains(mainMenu.line.getCircle(), false))
                    mainMenu.stage.getActors().removeValue(mainMenu.line.getCircle(), false);

                if (mainMenu.stage.getActors().contains(mainMenu.line.getLine(), false))
                    mainMenu.stage.getActors().removeValue(mainMenu.line.getLine(), false);
            }

            // Each forward turn builds a fresh line over slot 1, and its right mask seeds page 2's
            // origin and angle before the first draw.
            mainMenu.line = new SymmetryLine(mainMenu.activePages.get(1), mainMenu.camera, false);

            mainMenu.activePages.get(2).setOriginX(mainMenu.activePages.get(2).getRegion().getWidth() * 2 - mainMenu.line.getRightMask().getRightMaskX());
            // Sprite rotation is in degrees while the mask reports radians, hence radiansToDegrees
            // here and in every rotation below.
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

            mainMenu.line.setActive(true);
            mainMenu.stage.addActor(mainMenu.line);
            mainMenu.stage.addActor(mainMenu.line.getCircle());
            mainMenu.stage.addActor(mainMenu.line.getLine());

            // update calls this method only when goingBack is false, so LEFT is the side chosen on
            // that path.
            if (mainMenu.goingBack)
                mainMenu.line.start(SymmetryLine.RIGHT);
            else
                mainMenu.line.start(SymmetryLine.LEFT);
        }

        // Advance the line and its two helper actors by delta; the mask values read below come
        // from this step.
        mainMenu.line.act(delta);
        mainMenu.line.getCircle().act(delta);
        mainMenu.line.getLine().act(delta);

        // Copy the circle actor's X into its position field, which the sound threshold check
        // reads.
        mainMenu.line.circle.position.x = mainMenu.line.circle.getX();

        // Layers drawn before the mask: torn pages, page 3, and the incoming right-hand title,
        // line and table.
        mainMenu.tornOutPages.draw(mainMenu.batch);

        mainMenu.activePages.get(3).draw(mainMenu.batch);

        mainMenu.container.draw(mainMenu.batch, 1);
        mainMenu.containerLine.draw(mainMenu.batch, 1);

        mainMenu.table.draw(mainMenu.batch, 1);

        // SpriteBatch queues sprites until it flushes, so ending the batch here draws them before
        // the GL state changes; otherwise the new state would also apply to sprites still queued.
        mainMenu.batch.end();

        // Write the turning page's mask into the depth buffer only
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);

        // The mask is written to depth only, so the pages drawn after colour writes come back on
        // are depth-tested against it.
        mainMenu.line.drawMask(false);

        // The forward sound plays once per turn, when the circle moves left past 0.75 × WIDTH,
        // which is the middle of the right half (between 0.5W and W). isPlaying blocks repeats
        // until the turn ends.
        if (mainMenu.line.getCircle().position.x <= MainMenu.WIDTH * 0.75f && !isPlaying)
        {
            mainMenu.turn1.play(SlashEm.MENU_SFX_VOLUME);
            isPlaying = true;
        }

        // Page 2 follows the mask: it is placed at the mask's realPosition.x and pivots about an
        // origin of twice its region width minus the mask's position.x, at the mask's angle.
        mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
        mainMenu.activePages.get(2).getRegion().setOrigin(mainMenu.activePages.get(2).getRegion().getWidth() * 2 - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.batch.begin();

        // Colour writes are back on and the depth test stays, so the following draws are tested
        // against the mask just written.
        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);

        // Outgoing spread: both static pages, the fading right table, and, off the CREDITS screen,
        // the fading titles and lines.
        mainMenu.activePages.get(0).draw(mainMenu.batch);
        mainMenu.activePages.get(1).draw(mainMenu.batch);

        mainMenu.tableToDisappear.draw(mainMenu.batch, 1);

        if(!mainMenu.screen.equals(PseudoScreen.CREDITS))
        {
            mainMenu.containerToDisappear.draw(mainMenu.batch, 1);
            mainMenu.containerLineToDisappear.draw(mainMenu.batch, 1);
        }

        mainMenu.table2.draw(mainMenu.batch, 1);

        if (containerLeftToDisappear != null && !mainMenu.screen.equals(PseudoScreen.CREDITS))
        {
            containerLeftToDisappear.draw(mainMenu.batch, 1);
            containerLeftLineToDisappear.draw(mainMenu.batch, 1);
        }

        // Advance the underline animation state by delta, apply it to the skeleton, update its
        // transforms and draw it with the batch.
        mainMenu.underlineAnimationState.update(delta);
        mainMenu.underlineAnimationState.apply(mainMenu.underlineSkeleton);
        mainMenu.underlineSkeleton.updateWorldTransform();
        mainMenu.renderer.draw(mainMenu.batch, mainMenu.underlineSkeleton);

        // Flush so the layers above are submitted before the turning page and the content riding
        // on it.
        mainMenu.batch.end();

        mainMenu.batch.begin();

        mainMenu.activePages.get(2).draw(mainMenu.batch);

        // The new left-page content rides on page 2: tableLeft, containerleft and
        // containerleftLine take the mask's position and angle, with origin WIDTH minus the mask's
        // position.x. tableLeft's origin Y of -y(150) cancels its y(150) placement, so it pivots
        // at the bottom edge like page 2.
        mainMenu.tableLeft.setPosition(mainMenu.line.getRightMask().realPosition.x, y(150));
        mainMenu.tableLeft.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, -y(150));
        mainMenu.tableLeft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.tableLeft.draw(mainMenu.batch, 1);

        mainMenu.containerleft.setTransform(true);
        mainMenu.containerleft.setPosition(mainMenu.line.getRightMask().realPosition.x, y(20));
        mainMenu.containerleft.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.containerleft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.containerleft.draw(mainMenu.batch, 1);

        mainMenu.containerleftLine.setTransform(true);
        mainMenu.containerleftLine.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
        mainMenu.containerleftLine.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.containerleftLine.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.containerleftLine.draw(mainMenu.batch, 1);

        // The line goes inactive when the turn completes. Clearing switched returns update to
        // static drawing, and the sound and blackStoryMode are reset.
        if (!mainMenu.line.isActive())
        {
            mainMenu.switched = false;
            isPlaying = false;
            MainMenu.blackStoryMode = false;
        }
    }

    /**
     * Backward counterpart of the forward turn. Set-up restores the spread being turned back to,
     * and when the line stops, the screen steps back through LabelHandler.resolveBack and the
     * resting tables are rebuilt.
     */
    @Override
    public void turnPageBack(float delta)
    {
        String[] ss, ssLeft;

        if (!mainMenu.loaded)
        {
            // Re-arm the one-time vertex refresh for this turn.
            verticesUpdated = 0;
            mainMenu.drawShadow = true;

            ss = null;
            ssLeft = null;

            // Going back from CREDITS_2 shows pages[0]/[1] again, and from CREDITS_3 pages[2]/[3];
            // from CREDITS both stay null.
            if (mainMenu.screen.equals(PseudoScreen.CREDITS_2))
            {
                ss = pages[1];
                ssLeft = pages[0];
            } else if(mainMenu.screen.equals(PseudoScreen.CREDITS_3))
            {
                ss = pages[3];
                ssLeft = pages[2];
            }

            // With no credit text, the right table gets the main-menu labels, which reloadTable
            // recognises by array identity.
            if(ss == null) reloadTable(LabelHandler.resolveTable(PseudoScreen.MAIN_MENU), true);
            else reloadTable(ss, true);

            // From CREDITS the left table is simply cleared; on other screens a null ssLeft falls
            // back to the CREDITS turning table.
            if(ssLeft == null && !mainMenu.screen.equals(PseudoScreen.CREDITS))
                reloadLeftTable(LabelHandler.resolveTurningTable(PseudoScreen.CREDITS));
            else if(!mainMenu.screen.equals(PseudoScreen.CREDITS))
                reloadLeftTable(ssLeft);
            else mainMenu.tableLeft.clearChildren();

            // Passing null makes loadDissapearingTable build the page group for the current
            // screen: group 1 on CREDITS, group 2 on CREDITS_2 and group 3 on CREDITS_3.
            loadDissapearingTable(null);

            mainMenu.table.setTransform(true);
            mainMenu.turningTable.setTransform(true);
            mainMenu.table2.setTransform(true);
            mainMenu.turningTable2.setTransform(true);

            // Backward layout: slots 1, 2 and 3 all start on the right half at x = 0.5W.
            mainMenu.activePages.get(0).setPosition(0, 0);
            mainMenu.activePages.get(1).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(3).setPosition(MainMenu.WIDTH * 0.5f, 0);

            mainMenu.activePages.get(0).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(1).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(2).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
            mainMenu.activePages.get(3).setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

            // Reset the line to the centre (circle at 0.5W, mask realPosition.x 0 and position.x
            // 0.5W) and apply that to page 2, so the first frame starts from this pose rather than
            // where the last turn ended. With position.x at 0.5W the origin works out to WIDTH −
            // 0.5W = 0.5W.
            mainMenu.line.getCircle().setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.line.getRightMask().realPosition.x = 0;
            mainMenu.line.getRightMask().position.x = MainMenu.WIDTH * 0.5f;
            mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

            mainMenu.line.setActive(true);

            // update calls this method only when goingBack is true, so RIGHT is the side chosen on
            // that path.
            if (mainMenu.goingBack)
                mainMenu.line.start(SymmetryLine.RIGHT);
            else
                mainMenu.line.start(SymmetryLine.LEFT);
        }

        mainMenu.line.act(delta);

        mainMenu.line.getCircle().act(delta);
        mainMenu.line.getLine().act(delta);

        mainMenu.line.circle.position.x = mainMenu.line.circle.getX();

        // Drawn before the mask: torn pages, page 3, the fading right table, and the right title
        // and line.
        mainMenu.tornOutPages.draw(mainMenu.batch);
        mainMenu.activePages.get(3).draw(mainMenu.batch);

        mainMenu.tableToDisappear.draw(mainMenu.batch, 1);

        mainMenu.container.draw(mainMenu.batch, 1);
        mainMenu.containerLine.draw(mainMenu.batch, 1);

        // Flush before switching to depth-only writes, as in the forward turn.
        mainMenu.batch.end();

        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glColorMask(false, false, false, false);

        // Vertices are refreshed once, on the first frame of the backward turn
        if (verticesUpdated == 0)
        {
            mainMenu.line.updateVertices();
            verticesUpdated = 1;
        }
        mainMenu.line.drawMask(false);

        // The backward sound plays once per turn, when the circle reaches 0.75 × WIDTH or beyond;
        // its id is kept in turnSoundId2.
        if (mainMenu.line.getCircle().position.x >= MainMenu.WIDTH * 0.75f && !isPlaying)
        {
            turnSoundId2 = mainMenu.turn2.play(SlashEm.MENU_SFX_VOLUME);
            isPlaying = true;
        }

        mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
        mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.batch.begin();

        Gdx.gl.glColorMask(true, true, true, true);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);

        // Tested against the mask: both static pages, then the right table and the left content of
        // the spread being returned to.
        mainMenu.activePages.get(0).draw(mainMenu.batch);
        mainMenu.activePages.get(1).draw(mainMenu.batch);

        mainMenu.table.draw(mainMenu.batch, 1);

        mainMenu.tableLeft.draw(mainMenu.batch, 1);
        mainMenu.containerleft.draw(mainMenu.batch, 1);
        mainMenu.containerleftLine.draw(mainMenu.batch, 1);

        if(!mainMenu.screen.equals(PseudoScreen.CREDITS))
        {
            mainMenu.container.draw(mainMenu.batch, 1);
            mainMenu.containerLine.draw(mainMenu.batch, 1);
        }

        if (containerLeftToDisappear != null && !mainMenu.screen.equals(PseudoScreen.CREDITS))
        {
            containerLeftToDisappear.draw(mainMenu.batch, 1);
            containerLeftLineToDisappear.draw(mainMenu.batch, 1);
        }

        // Flush so that page 2, table2 and the left containers are drawn after everything above.
        mainMenu.batch.end();
        mainMenu.batch.begin();

        mainMenu.activePages.get(2).draw(mainMenu.batch);

        // table2 rides on page 2 with the same transform that tableLeft uses in the forward turn.
        mainMenu.table2.setPosition(mainMenu.line.getRightMask().realPosition.x, y(150));
        mainMenu.table2.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, -y(150));
        mainMenu.table2.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.table2.draw(mainMenu.batch, 1);

        // containerleft and its line follow the mask the same way page 2 does.
        mainMenu.containerleft.setTransform(true);
        mainMenu.containerleft.setPosition(mainMenu.line.getRightMask().realPosition.x, y(20));
        mainMenu.containerleft.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.containerleft.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.containerleft.draw(mainMenu.batch, 1);

        mainMenu.containerleftLine.setTransform(true);
        mainMenu.containerleftLine.setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
        mainMenu.containerleftLine.setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
        mainMenu.containerleftLine.setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);

        mainMenu.containerleftLine.draw(mainMenu.batch, 1);

        // Turn finished: stop the shadow, set colorTo's alpha to 0.7, step the screen back and
        // rebuild the resting right table for the new screen.
        if (!mainMenu.line.isActive())
        {
            isPlaying = false;

            mainMenu.switched = false;
            mainMenu.drawShadow = false;
            mainMenu.colorTo.a = 0.7f;

            mainMenu.screen = LabelHandler.resolveBack(mainMenu.screen);

            // The old table leaves the stage and a new Table takes its place on the right half.
            mainMenu.stage.getActors().removeValue(MainMenu.table, false);
            mainMenu.table.clearChildren();

            mainMenu.table = new Table();
            mainMenu.table.setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

            ss = null;
            ssLeft = null;

            // After stepping back, CREDITS_2 rests on pages[2]/[3] and CREDITS_3 on pages[4] at
            // the left. A null ss falls back to page2 and a null ssLeft to page1, so CREDITS rests
            // on page1 and page2.
            if(mainMenu.screen.equals(PseudoScreen.CREDITS_2))
            {
                ss = pages[3];
                ssLeft = pages[2];
            } else if(mainMenu.screen.equals(PseudoScreen.CREDITS_3))
                ssLeft = pages[4];

            if(ss == null) reloadTable(page2, true);
            else reloadTable(ss, true);

            // On MAIN_MENU the left table is left as is, and MenuScreen's own reloadTable is then
            // called with the main-menu labels.
            if(ssLeft == null && !mainMenu.screen.equals(PseudoScreen.MAIN_MENU))
                reloadLeftTable(page1);
            else if(!mainMenu.screen.equals(PseudoScreen.MAIN_MENU))
                reloadLeftTable(ssLeft);
            else super.reloadTable(LabelHandler.resolveTable(PseudoScreen.MAIN_MENU), true);

            // Clearing goingBack makes update's next turn run forward unless it is set again.
            mainMenu.goingBack = false;

            // Put the line and page 2 back at the centre pose for the next turn.
            mainMenu.line.getCircle().setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
            mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH - mainMenu.line.getRightMask().position.x, 0);
            mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad() * MathUtils.radiansToDegrees);
        }
    }

    /**
     * Fills tableLeft with the given lines, builds the left title and divider containers, and
     * marks the spread loaded.
     */
    @Override
    public void reloadLeftTable(String[] lbls)
    {
        // The previous page's labels and listeners are dropped. Position, size, origin and
        // rotation are reset because the turn code rotates this table about (x(640), -y(150)).
        mainMenu.tableLeft.clearChildren();
        mainMenu.tableLeft.clearListeners();

        mainMenu.tableLeft.setPosition(0, y(150));
        mainMenu.tableLeft.setSize(MainMenu.WIDTH * 0.5f, y(440));
        mainMenu.tableLeft.setOriginY(-y(150));
        mainMenu.tableLeft.setOriginX(x(640));
        mainMenu.tableLeft.setRotation(0);

        // LabelHandler.split breaks each string to fit the table width, and each piece becomes its
        // own row. The heading test and the label name use the whole string, so every piece of a
        // wrapped entry opens the same link.
        for (String s : lbls)
            for(String ss : LabelHandler.split(s, mainMenu.tableLeft.getWidth(), MainMenu.style.font.getSpaceXadvance()))
            {
                Label l = new Label(ss, MainMenu.style);
                
                // Titles and section headers are not links
                if(!s.equals(page1[0]) && !s.equals(page1[1]) && !s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                {
                    l.addListener(linkListener);
                    l.setName(s);
                }

                // Section headings are centred. The two intro lines get extra top padding and a
                // negative bottom padding that pulls the next row up. Everything else is
                // left-aligned at the top of its cell.
                if (s.equals(page1[p1Title]) || s.equals(page4[p4Title1]) || s.equals(page4[p4Title2]) || s.equals(page5[p5Title]))
                    mainMenu.tableLeft.add(l).center();
                else
                {
                    if(s.equals(page1[0]))
                        mainMenu.tableLeft.add(l).left().align(Align.left)
                                .padTop(y(15)).padBottom(-y(15));
                    else if(s.equals(page1[1]))
                        mainMenu.tableLeft.add(l).left().align(Align.left)
                                .padTop(y(10)).padBottom(-y(5));
                    else mainMenu.tableLeft.add(l).left().align(Align.left).top();
                }
                mainMenu.tableLeft.row();
            }

        // The title region comes from LabelHandler.resolveTableLeftTitle, falling back to the
        // "credits" region when that returns null; both branches build the same containers. The
        // size divides the region by 1.58 and 1.591 before x() and y(), so a 316 × 159.1 region
        // gives x(200) by y(100).
        if(LabelHandler.resolveTableLeftTitle(mainMenu.screen) != null)
        {
            Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableLeftTitle(mainMenu.screen)));

            mainMenu.containerleft = new Container<Image>(im)
                    .center().top()
                    .size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));
            mainMenu.containerleft.setTransform(true);
            mainMenu.containerleft.setPosition(0, y(20));
            mainMenu.containerleft.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

            // The divider wraps lineImage's drawable in a new Image, since a scene2d actor can
            // have only one parent.
            mainMenu.containerleftLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable()))
                    .center().top()
                    .width(x(456));
            mainMenu.containerleftLine.setTransform(true);
            mainMenu.containerleftLine.setPosition(0, 0);
            mainMenu.containerleftLine.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));
        } else {
            Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion("credits"));

            mainMenu.containerleft = new Container<Image>(im)
                    .center().top()
                    .size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));
            mainMenu.containerleft.setTransform(true);
            mainMenu.containerleft.setPosition(0, y(20));
            mainMenu.containerleft.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

            mainMenu.containerleftLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable()))
                    .center().top()
                    .width(x(456));
            mainMenu.containerleftLine.setTransform(true);
            mainMenu.containerleftLine.setPosition(0, 0);
            mainMenu.containerleftLine.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));
        }
        // Setting loaded ends the set-up block in update and in the turn methods.
        mainMenu.loaded = true;
    }

    /**
     * Rebuilds the right-hand table, plus its title and divider when
     * LabelHandler.resolveTableTitle gives a region. Without a region, the previous container and
     * containerLine are kept.
     */
    @Override
    public void reloadTable(String[] lbls, boolean b)
    {
        mainMenu.table.clearChildren();
        mainMenu.table.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

        if (LabelHandler.resolveTableTitle(mainMenu.screen) != null)
        {
            Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion(LabelHandler.resolveTableTitle(mainMenu.screen)));

            mainMenu.container = new Container<Image>(im)
                    .center().top()
                    .size(x(im.getWidth() / 1.58f), y(im.getHeight() / 1.591f));

            mainMenu.container.setTransform(true);
            mainMenu.container.setPosition(MainMenu.WIDTH * 0.5f, y(20));
            mainMenu.container.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

            mainMenu.containerLine = new Container<Image>(new Image(mainMenu.lineImage.getDrawable()))
                    .center().top()
                    .width(x(456));
            mainMenu.containerLine.setTransform(true);
            mainMenu.containerLine.setPosition(MainMenu.WIDTH * 0.5f, 0);
            mainMenu.containerLine.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));
        }

        // Array equals is identity, so only the exact array returned by
        // LabelHandler.resolveTable(MAIN_MENU) takes the plain main-menu branch; any credits page
        // takes the linked-label branch.
        if(!lbls.equals(LabelHandler.resolveTable(PseudoScreen.MAIN_MENU)))
            for (String s : lbls)
                for(String ss : LabelHandler.split(s, mainMenu.table.getWidth(), MainMenu.style.font.getSpaceXadvance()))
                {
                    Label l = new Label(ss, MainMenu.style);

                    // Same link rule as the left table, but here the intro lines get no extra
                    // padding and every row is offset by x(20).
                    if(!s.equals(page1[0]) && !s.equals(page1[1]) && !s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                    {
                        l.addListener(linkListener);
                        l.setName(s);
                    }

                    if (!(s.equals(page1[p1Title]) || s.equals(page4[p4Title1]) || s.equals(page4[p4Title2]) || s.equals(page5[p5Title])))
                    {
                        mainMenu.table.add(l).left().padLeft(x(20)).align(Align.left).top();
                    }
                    else mainMenu.table.add(l).center().padLeft(x(20));
                    mainMenu.table.row();
                }
        else
        {
            for(String s : lbls) {
                // A "Remove Ads" entry is skipped when the boolean preference under the fixed key
                // is true. Every other main-menu label is centred with y(10) top padding and no
                // link.
                if (!(s.equals("Remove Ads") && SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")))
                {
                    Label l = new Label(s, MainMenu.style);
                    mainMenu.table.add(l).center().padTop(y(10));
                    mainMenu.table.row();
                }
            }
        }

        // As in reloadLeftTable, this ends the set-up phase.
        mainMenu.loaded = true;
    }

    /**
     * Fills the fading layer for the current credits screen; any other screen leaves it unchanged.
     * On CREDITS, null or any other array loads page group 1, and only the main-menu array itself
     * fills tableToDisappear with the plain menu labels.
     */
    @Override
    public void loadDissapearingTable(String[] lbls)
    {
        if (mainMenu.screen.equals(PseudoScreen.CREDITS))
        {
            if(lbls == null) loadPageGroup1();
            else if(lbls.equals(LabelHandler.resolveTable(PseudoScreen.MAIN_MENU)))
            {
                // This branch fills tableToDisappear alone; on CREDITS the turn methods skip
                // drawing the fading containers.
                mainMenu.containerToDisappear.clearChildren();

                mainMenu.tableToDisappear.clearChildren();
                mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
                mainMenu.tableToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

                for(String s : lbls)
                    if(!(s.equals("Remove Ads") && SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")))
                    {
                        Label l = new Label(s, MainMenu.style);
                        mainMenu.tableToDisappear.add(l).center().padTop(y(10));
                        mainMenu.tableToDisappear.row();
                    }
            } else loadPageGroup1();
        } else if (mainMenu.screen.equals(PseudoScreen.CREDITS_2))
            loadPageGroup2();
        else if (mainMenu.screen.equals(PseudoScreen.CREDITS_3))
            loadPageGroup3();
    }

    /**
     * Builds the fading layer for the first spread: page2 in tableToDisappear on the right, page1
     * in table2 on the left, and credits titles and divider lines for both halves. None of these
     * labels gets the link listener.
     */
    private void loadPageGroup1() {
        // The underline skeleton is placed at (WIDTH, HEIGHT) whenever a page group is loaded.
        mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH, MainMenu.HEIGHT);

        mainMenu.tableToDisappear.clearChildren();
        mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.tableToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

        mainMenu.table2.clearChildren();
        mainMenu.table2.clearListeners();

        // table2 gets the same geometry as tableLeft in reloadLeftTable, so the backward turn can
        // rotate it the same way.
        mainMenu.table2.setPosition(0, y(150));
        mainMenu.table2.setSize(MainMenu.WIDTH * 0.5f, y(440));
        mainMenu.table2.setOriginY(-y(150));
        mainMenu.table2.setOriginX(x(640));
        mainMenu.table2.setRotation(0);

        // Two Image instances of the same region, one per container, because a scene2d actor has
        // only one parent.
        Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion("credits"));
        Image ima = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion("credits"));

        containerLeftToDisappear = new Container<Image>(ima).center().top();
        containerLeftToDisappear.width(x(ima.getWidth() / 1.58f)).height(y(ima.getHeight() / 1.591f));
        containerLeftToDisappear.setTransform(true);
        containerLeftToDisappear.setPosition(0, y(20));
        containerLeftToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

        containerLeftLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
                .center().top()
                .width(x(456));
        containerLeftLineToDisappear.setTransform(true);
        containerLeftLineToDisappear.setPosition(0, 0);
        containerLeftLineToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));

        mainMenu.containerToDisappear = new Container<Image>(im).center().top();
        mainMenu.containerToDisappear.width(x(im.getWidth() / 1.58f)).height(y(im.getHeight() / 1.591f));
        mainMenu.containerToDisappear.setTransform(true);
        mainMenu.containerToDisappear.setPosition(MainMenu.WIDTH * 0.5f, y(20));
        mainMenu.containerToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

        mainMenu.containerLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
                .center().top()
                .width(x(456));
        mainMenu.containerLineToDisappear.setTransform(true);
        mainMenu.containerLineToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.containerLineToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));

        // Both tables are half the screen wide, so splitting with tableToDisappear's width also
        // fits table2.
        for(String s : page2)
            for(String ss : LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()))
            {
                Label l = new Label(ss, MainMenu.style);

                if (!s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                    mainMenu.tableToDisappear.add(l).left().padLeft(x(20));
                else mainMenu.tableToDisappear.add(l).center().padLeft(x(20));

                mainMenu.tableToDisappear.row();
            }

        // page1 goes into table2 with the same intro-line padding that reloadLeftTable uses.
        for(String s : page1)
            for(String ss : LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()))
            {
                Label l = new Label(ss, MainMenu.style);

                if (!s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                {
                    if(s.equals(page1[0]))
                        mainMenu.table2.add(l).left().align(Align.left)
                                .padTop(y(15)).padBottom(-y(15));
                    else if(s.equals(page1[1]))
                        mainMenu.table2.add(l).left().align(Align.left)
                                .padTop(y(10)).padBottom(-y(5));
                    else
                        mainMenu.table2.add(l).left();
                }
                else mainMenu.table2.add(l).center();

                mainMenu.table2.row();
            }
    }

    /**
     * Same layout as group 1 for the second spread: page4 on the right and page3 on the left.
     */
    private void loadPageGroup2() {
        mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH, MainMenu.HEIGHT);

        mainMenu.tableToDisappear.clearChildren();
        mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.tableToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

        mainMenu.table2.clearChildren();
        mainMenu.table2.clearListeners();

        mainMenu.table2.setPosition(0, y(150));
        mainMenu.table2.setSize(MainMenu.WIDTH * 0.5f, y(440));
        mainMenu.table2.setOriginY(-y(150));
        mainMenu.table2.setOriginX(x(640));
        mainMenu.table2.setRotation(0);

        Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion("credits"));
        Image ima = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion("credits"));

        // Both branches give containerLeftToDisappear a credits title sized from the same region;
        // only the Image instance differs.
        if(!mainMenu.goingBack)
        {
            containerLeftToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas",
                    TextureAtlas.class).findRegion("credits"))).center().top();
            containerLeftToDisappear.width(x(im.getWidth() / 1.58f)).height(y(im.getHeight() / 1.591f));
            containerLeftToDisappear.setTransform(true);
            containerLeftToDisappear.setPosition(0, y(20));
            containerLeftToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));
        } else {
            containerLeftToDisappear = new Container<Image>(ima).center().top();
            containerLeftToDisappear.width(x(ima.getWidth() / 1.58f)).height(y(ima.getHeight() / 1.591f));
            containerLeftToDisappear.setTransform(true);
            containerLeftToDisappear.setPosition(0, y(20));
            containerLeftToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));
        }

        containerLeftLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
                .center().top()
                .width(x(456));
        containerLeftLineToDisappear.setTransform(true);
        containerLeftLineToDisappear.setPosition(0, 0);
        containerLeftLineToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));

        mainMenu.containerToDisappear = new Container<Image>(im).center().top();
        mainMenu.containerToDisappear.width(x(im.getWidth() / 1.58f)).height(y(im.getHeight() / 1.591f));
        mainMenu.containerToDisappear.setTransform(true);
        mainMenu.containerToDisappear.setPosition(MainMenu.WIDTH * 0.5f, y(20));
        mainMenu.containerToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

        mainMenu.containerLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
                .center().top()
                .width(x(456));
        mainMenu.containerLineToDisappear.setTransform(true);
        mainMenu.containerLineToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.containerLineToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));

        for(String s : page4)
            for(String ss : LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()))
            {
                Label l = new Label(ss, MainMenu.style);

                if (!s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                    mainMenu.tableToDisappear.add(l).left().padLeft(x(20));
                else mainMenu.tableToDisappear.add(l).center().padLeft(x(20));

                mainMenu.tableToDisappear.row();
            }

        // page3 rows are split using tableToDisappear's width but added to table2. Headings are
        // centred, and other rows are left-aligned without padding.
        for(String s : page3)
            for(String ss : LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()))
            {
                Label l = new Label(ss, MainMenu.style);

                if (!s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                    mainMenu.table2.add(l).left();
                else mainMenu.table2.add(l).center();

                mainMenu.table2.row();
            }
    }

    /**
     * Last spread: tableToDisappear is cleared and left empty, and page5 goes into table2.
     */
    private void loadPageGroup3() {
        mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH, MainMenu.HEIGHT);

        mainMenu.tableToDisappear.clearChildren();
        mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.tableToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);

        mainMenu.table2.clearChildren();
        mainMenu.table2.clearListeners();

        mainMenu.table2.setPosition(0, y(150));
        mainMenu.table2.setSize(MainMenu.WIDTH * 0.5f, y(440));
        mainMenu.table2.setOriginY(-y(150));
        mainMenu.table2.setOriginX(x(640));
        mainMenu.table2.setRotation(0);

        Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class).findRegion("credits"));

        // A second Image shares im's drawable, so the left and right containers each own their own
        // actor.
        containerLeftToDisappear = new Container<Image>(new Image(im.getDrawable())).center().top();
        containerLeftToDisappear.width(x(im.getWidth() / 1.58f)).height(y(im.getHeight() / 1.591f));
        containerLeftToDisappear.setTransform(true);
        containerLeftToDisappear.setPosition(0, y(20));
        containerLeftToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

        containerLeftLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
                .center().top()
                .width(x(456));
        containerLeftLineToDisappear.setTransform(true);
        containerLeftLineToDisappear.setPosition(0, 0);
        containerLeftLineToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));

        mainMenu.containerToDisappear = new Container<Image>(im).center().top();
        mainMenu.containerToDisappear.width(x(im.getWidth() / 1.58f)).height(y(im.getHeight() / 1.591f));
        mainMenu.containerToDisappear.setTransform(true);
        mainMenu.containerToDisappear.setPosition(MainMenu.WIDTH * 0.5f, y(20));
        mainMenu.containerToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(100));

        mainMenu.containerLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
                .center().top()
                .width(x(456));
        mainMenu.containerLineToDisappear.setTransform(true);
        mainMenu.containerLineToDisappear.setPosition(MainMenu.WIDTH * 0.5f, 0);
        mainMenu.containerLineToDisappear.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT - y(165));

        for(String s : page5)
            for(String ss : LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()))
            {
                Label l = new Label(ss, MainMenu.style);

                if (!s.equals(page1[p1Title]) && !s.equals(page4[p4Title1]) && !s.equals(page4[p4Title2]) && !s.equals(page5[p5Title]))
                    mainMenu.table2.add(l).left();
                else mainMenu.table2.add(l).center();

                mainMenu.table2.row();
            }

        // Centres the table's content within table2's bounds.
        mainMenu.table2.center();
    }

    // Opens the page of the tapped credit entry; the label's name is its key in uris
    private ActorGestureListener linkListener = new ActorGestureListener()
    {
        // getListenerActor returns the label this listener was added to, whose name is the full
        // unsplit credit string. ObjectMap.get returns null for a name that is not in uris.
        @Override
        public void tap(InputEvent event, float x, float y, int count, int button)
        {
            Gdx.net.openURI(uris.get(event.getListenerActor().getName()));
        }
    };

}
