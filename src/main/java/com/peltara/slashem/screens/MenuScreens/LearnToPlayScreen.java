/*
 * Animates the page turns of a three-screen instructions section inside a book-style menu, and
 * lays out the text and title images for each page. update draws the resting spread until
 * mainMenu.switched is set. It then builds four Page sprites and each frame calls turnPageForward
 * or turnPageBack, depending on mainMenu.goingBack. On the first frame of a turn, while
 * mainMenu.loaded is false, those methods fill the right, left and outgoing tables through
 * reloadTable, reloadLeftTable and loadDissapearingTable. After that they move a SymmetryLine
 * whose right mask positions and rotates the turning sheet and everything drawn on it. All state
 * lives on the shared MainMenu and the static MainMenu.table, and the turn methods expect
 * mainMenu.batch to be begun when called.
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
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MenuScreen;
import com.peltara.slashem.screens.PageFlip.LabelHandler;
import com.peltara.slashem.screens.PageFlip.Page;
import com.peltara.slashem.screens.PageFlip.SymmetryLine;

/**
 * Serves the pseudo-screens LEARN_TO_PLAY, LEARN_TO_PLAY_2 and LEARN_TO_PLAY_3, each showing two
 * instruction pages, one per half of the spread, and handles turning between them and back to the
 * main menu.
 */
public class LearnToPlayScreen extends MenuScreen{
//===========================================================
// Constants
//===========================================================
	private static final int page1Title = 0;
	/**
	 * Each pageNTitle is the index, in its page array, of the string that gets centred title
	 * layout with extra padding. page2Title 2 picks "Combos" and page3Title 1 picks "How to start
	 * a level"; every other string is laid out as left-aligned body text.
	 */
	private static final int page2Title = 2;
	private static final int page3Title = 1;
	private static final int page5Title = 0;
	
	/**
	 * Each string is wrapped into several label rows by LabelHandler.split to fit the table width.
	 * Text can run over a page break: page2 ends mid-sentence and page3 continues it, so the
	 * arrays must stay paired with their pages.
	 */
	private static final String [] page1 = {"Control system", "Your left thumb controls the direction Renatus is going. Put your thumb in the left part of the screen to start playing, move it left or right to change direction, release it to pause. Your right thumb controls the rapier."};
	private static final String [] page2 = {"You can swipe vertically and horizontally.", " Listen to your track and follow the rhythm.", "Combos", "You get extra points for performing combos. When you see the shining effect on the rapier "};
	private static final String [] page3 ={"just repeat your previous swipe to do a combo and get extra points.", "How to start a level", "First, put your left thumb in the left part of the screen. The music you have previously chosen will start playing from that moment. Now it\ufffds time to "};
	private static final String [] page4 = {"let the game know how fast the tempo is. To do that swipe four times to the rhythm and the action will begin. The game will be correcting the rhythm using the information from your following swipes."};
	private static final String [] page5 = {"Scores", "Try not get injured, and perform as many combos as you can to get three stars. Big amounts of dead enemies affects the score but they don\ufffdt automatically give you all the stars."};
	/**
	 * The screens show these in pairs of left and right page. LEARN_TO_PLAY shows index 0 on the
	 * right, LEARN_TO_PLAY_2 shows 1 left and 2 right, and LEARN_TO_PLAY_3 shows 3 left and 4
	 * right.
	 */
	private static final String [][] instructions = {page1, page2, page3, page4, page5};
	
//===========================================================
// Fields
//===========================================================
	private int verticesUpdateStep;
	/**
	 * Title image and divider for the left page being turned away. They stay null until a
	 * loadPageGroup method runs; draws check only containerLeftToDisappear for null, so both must
	 * be set together.
	 */
	private Container<Image> containerLeftLineToDisappear;
	private Container<Image> containerLeftToDisappear;
	private long turn1SoundId;
	private long turn2SoundId;

//===========================================================
// Methods for/from SuperClass/Interfaces
//===========================================================
	public LearnToPlayScreen(MainMenu mainMenu){
		// Passes the shared menu up to MenuScreen; every method here reads and writes the menu's
		// sprites, tables and flags through mainMenu.
		super(mainMenu);
	}
	
	/**
	 * While no turn is pending, draws the resting spread: torn pages, end paper, both page
	 * sprites, then the right and left title and divider containers. Once switched is set, on the
	 * first frame (loaded false) it rebuilds activePages as four copies. Index 0 is the left page
	 * (the end paper on LEARN_TO_PLAY), 1 the right page, 2 the turning sheet and 3 the page
	 * revealed beneath it. It then delegates to the forward or backward turn every frame.
	 */
	@Override
	public void update(float delta) {
		if(!mainMenu.switched){
			mainMenu.tornOutPages.draw(mainMenu.batch);
			mainMenu.endPaperFront.draw(mainMenu.batch);
			mainMenu.leftPageSprite.draw(mainMenu.batch);
			mainMenu.rightPageSprite.draw(mainMenu.batch);
			
			mainMenu.container.draw(mainMenu.batch, 1f);
			mainMenu.containerleft.draw(mainMenu.batch, 1f);
			mainMenu.containerLine.draw(mainMenu.batch, 1f);
			mainMenu.containerleftLine.draw(mainMenu.batch, 1f);
		}
		else {
			if(!mainMenu.loaded){
				// Clears pages from an earlier turn so the inserts below leave exactly four
				// entries at indices 0 to 3, which the turn methods read by index.
				if(mainMenu.activePages.size > 0) mainMenu.activePages.clear();
				// On the first instructions screen the left half is the book's end paper, so that
				// sprite is copied instead of a text page.
				if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)){
					mainMenu.activePages.insert(0, new Page(new Sprite(mainMenu.endPaperFront), mainMenu.camera));
				}
				else {
					mainMenu.activePages.insert(0, new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
				}
				mainMenu.activePages.insert(1, new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
				mainMenu.activePages.insert(2, new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
				mainMenu.activePages.insert(3, new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
			}
			// loaded is still false here on the first frame and is set true by reloadTable or
			// reloadLeftTable inside the turn method, so the rebuild above runs once per turn.
			if(!mainMenu.goingBack)	turnPageForward(delta);
			else turnPageBack(delta);
		}
	}

	/**
	 * On the first frame it picks texts by screen, reloads the right and left tables and places
	 * the pages. Page 0 goes at x 0, pages 1 and 3 at half width and page 2 at full width, each
	 * half width by full height; with WIDTH 1280 that is x 0, 640 and 1280. It replaces the
	 * SymmetryLine on stage. Every frame it advances the line, draws the background, writes a
	 * depth-only mask and then draws pages 0 and 1 depth-tested against it. A second pass draws
	 * page 2 and the left content rotated to the mask. When the line goes inactive it clears
	 * switched, isPlaying and blackStoryMode.
	 */
	@Override
	public void turnPageForward(float delta) {
		if(!mainMenu.loaded){
			mainMenu.drawShadow = true;
			String[] ss = null;
			String[] ssLeft = null;
			// Turning forward from the first screen uncovers the main menu list on the outgoing
			// right page, so those labels are loaded into the disappearing table; screens 2 and 3
			// do not call loadDissapearingTable here.
			if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)){
				ss = instructions[0];
				loadDissapearingTable(LabelHandler.resolveTable(MainMenu.PseudoScreen.MAIN_MENU));
			}
			else if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_2)){
				ss = instructions[2];
				ssLeft = instructions[1];
			}
			else if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_3)){
				ss = instructions[4];
				ssLeft = instructions[3];
			}
			
			reloadTable(ss, true);
			// With no left-page text (the first screen), the left table gets the turning-table
			// labels that LabelHandler resolves for the current screen.
			if(ssLeft==null) reloadLeftTable(LabelHandler.resolveTurningTable(mainMenu.screen));
			else reloadLeftTable(ssLeft);
			// Transform is enabled so the rotation applied to these tables during the turn takes
			// effect when they are drawn.
			MainMenu.table.setTransform(true);
			mainMenu.tableLeft.setTransform(true);
			mainMenu.activePages.get(0).setPosition(0, 0);
			mainMenu.activePages.get(1).setPosition(MainMenu.WIDTH*0.5f, 0);
			mainMenu.activePages.get(2).setPosition(MainMenu.WIDTH , 0);
			mainMenu.activePages.get(3).setPosition(MainMenu.WIDTH*0.5f, 0);
			mainMenu.activePages.get(0).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			mainMenu.activePages.get(1).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			mainMenu.activePages.get(2).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			mainMenu.activePages.get(3).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			
			// Removes the previous line's three actors from the stage before a new line is made,
			// so repeated turns do not leave stale actors behind.
			if(mainMenu.line!=null){
				if(mainMenu.stage.getActors().contains(mainMenu.line, false))
					mainMenu.stage.getActors().removeValue(mainMenu.line, false);
				if(mainMenu.stage.getActors().contains(mainMenu.line.getCircle(), false))
					mainMenu.stage.getActors().removeValue(mainMenu.line.getCircle(), false);
				if(mainMenu.stage.getActors().contains(mainMenu.line.getLine(), false))
					mainMenu.stage.getActors().removeValue(mainMenu.line.getLine(), false);
			}
			// The new line is built over the right page (index 1); its right mask drives the
			// position, origin and rotation of page 2 for the rest of the turn.
			mainMenu.line = new SymmetryLine(mainMenu.activePages.get(1), mainMenu.camera, false);
			mainMenu.activePages.get(2).setOriginX(mainMenu.activePages.get(2).getRegion().getWidth()*2 - mainMenu.line.getRightMask().getRightMaskX());
			mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
			mainMenu.line.setActive(true);
			mainMenu.stage.addActor(mainMenu.line);
			mainMenu.stage.addActor(mainMenu.line.getCircle());
			mainMenu.stage.addActor(mainMenu.line.getLine());
			// When reached through update, goingBack is false here, so the line starts from the
			// LEFT side.
			if(mainMenu.goingBack) mainMenu.line.start(SymmetryLine.RIGHT);
			else mainMenu.line.start(SymmetryLine.LEFT);
		}
		// The line and its parts are advanced by hand with delta rather than by the stage. The
		// circle's actor x is copied into its position vector, which the sound check below reads.
		mainMenu.line.act(delta);
		mainMenu.line.getCircle().act(delta);
		mainMenu.line.getLine().act(delta);
		mainMenu.line.circle.position.x = mainMenu.line.circle.getX();
		
		// Drawn before the mask exists, so the torn pages, revealed page 3 and right-page content
		// sit behind the turn unaffected.
		mainMenu.tornOutPages.draw(mainMenu.batch);
		mainMenu.activePages.get(3).draw(mainMenu.batch);
		mainMenu.container.draw(mainMenu.batch, 1f);
		mainMenu.containerLine.draw(mainMenu.batch, 1f);
		MainMenu.table.draw(mainMenu.batch, 1f);
		// The batch is ended so its pending sprites are flushed before GL depth and colour state
		// change for the mask pass.
		mainMenu.batch.end();

		// With colour writes off and depth writes on, drawMask only fills the depth buffer; later
		// draws with GL_LESS are tested against it.
		Gdx.gl.glDepthFunc(GL20.GL_LESS);
	    Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
	    Gdx.gl.glDepthMask(true);
	    Gdx.gl.glColorMask(false, false, false, false);
	    mainMenu.line.drawMask(false);
	    
	    // Plays turn1 once per turn, when the circle moves left past three quarters of the width
	    // (960 for WIDTH 1280). isPlaying latches it until the line finishes.
	    if(mainMenu.line.getCircle().position.x <= MainMenu.WIDTH*0.75f && !isPlaying){
			mainMenu.turn1.play(SlashEm.MENU_SFX_VOLUME);
	    	isPlaying = true;
	    }
	    // Page 2's region follows the mask each frame: x from realPosition, pivot from the mask's
	    // position and rotation converted from radians to degrees.
	    mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
		mainMenu.activePages.get(2).getRegion().setOrigin(mainMenu.activePages.get(2).getRegion().getWidth()*2 - mainMenu.line.getRightMask().position.x,0);
		mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);

		mainMenu.batch.begin();
		// Colour writes are restored while depth testing stays on, so the outgoing pages and their
		// content are clipped by the mask.
		Gdx.gl.glColorMask(true, true, true, true);
	    Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
	    Gdx.gl.glDepthFunc(GL20.GL_LESS);
		mainMenu.activePages.get(0).draw(mainMenu.batch);
		mainMenu.activePages.get(1).draw(mainMenu.batch);
		mainMenu.tableToDisappear.draw(mainMenu.batch, 1f);
		// On the first screen the outgoing left side is end paper, so its title containers are
		// skipped.
		if(!mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)){
			mainMenu.containerToDisappear.draw(mainMenu.batch, 1f);
			mainMenu.containerLineToDisappear.draw(mainMenu.batch, 1f);
		}
		mainMenu.table2.draw(mainMenu.batch, 1f);
		if(containerLeftToDisappear!=null && !mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)) {
			containerLeftToDisappear.draw(mainMenu.batch, 1f);
			containerLeftLineToDisappear.draw(mainMenu.batch, 1f);
		}
		
		
	    // The underline skeleton's animation is advanced, applied and drawn inside this masked
	    // pass; the loadPageGroup methods place it at (WIDTH, HEIGHT).
	    mainMenu.underlineAnimationState.update(delta);
		mainMenu.underlineAnimationState.apply(mainMenu.underlineSkeleton);
		mainMenu.underlineSkeleton.updateWorldTransform();
		mainMenu.renderer.draw(mainMenu.batch, mainMenu.underlineSkeleton);
		
	    // Ending and restarting the batch flushes everything above before the turning sheet and
	    // its content are drawn over it.
	    mainMenu.batch.end();
		
		mainMenu.batch.begin();
	    mainMenu.activePages.get(2).draw(mainMenu.batch);
	    // The left table sits at y(150), so its origin y of -y(150) puts its pivot on the same
	    // point as page 2's pivot at y 0, keeping text and page rotating together.
	    mainMenu.tableLeft.setPosition(mainMenu.line.getRightMask().realPosition.x, y(150));
		mainMenu.tableLeft.setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, -y(150f));
		mainMenu.tableLeft.setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
		mainMenu.tableLeft.draw(mainMenu.batch, 1f);
	    mainMenu.containerleft.setTransform(true);
	    mainMenu.containerleft.setPosition(mainMenu.line.getRightMask().realPosition.x, 0f);
		mainMenu.containerleft.setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, 0);
		mainMenu.containerleft.setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
	    mainMenu.containerleft.draw(mainMenu.batch, 1f);
	    mainMenu.containerleftLine.setTransform(true);
	    mainMenu.containerleftLine.setPosition(mainMenu.line.getRightMask().realPosition.x, 0f);
		mainMenu.containerleftLine.setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, 0);
		mainMenu.containerleftLine.setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
	    mainMenu.containerleftLine.draw(mainMenu.batch, 1f);
		
		// An inactive line means the animation ended. Clearing switched makes update draw the
		// resting spread next frame. The batch is left begun on return.
		if(!mainMenu.line.isActive()){
			mainMenu.switched = false;
			isPlaying = false;
			MainMenu.blackStoryMode = false;
		}
	}
	
	/**
	 * Mirrors turnPageForward for going back, but reuses the existing mainMenu.line instead of
	 * creating one, so a line must already exist. Setup loads the previous screen's texts into the
	 * right and left tables and builds the outgoing content for the current screen through
	 * loadDissapearingTable(null). It puts pages 1 to 3 at half width and resets the circle and
	 * mask to the spine before starting. When the line finishes it moves to the screen from
	 * LabelHandler.resolveBack, rebuilds MainMenu.table and reloads both tables for that screen.
	 */
	@Override
	public void turnPageBack(float delta){
		if(!mainMenu.loaded){
			verticesUpdateStep = 0;
			mainMenu.drawShadow = true;
			String[] ss =  null;
			String[] ssLeft = null;
			// From LEARN_TO_PLAY_2 the page behind is the first screen (instructions[0], no left
			// text). From LEARN_TO_PLAY_3 it is screen 2 (instructions 1 and 2).
			if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_2)){
				ss = instructions[0];
			}
			else if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_3)){
				ss = instructions[2];
				ssLeft = instructions[1];
			}
			// ss is null on LEARN_TO_PLAY, where going back uncovers the main menu list.
			if(ss==null) reloadTable(LabelHandler.resolveTable(MainMenu.PseudoScreen.MAIN_MENU), true);
			else reloadTable(ss, true);
			// Screens with no left text get the LEARN_TO_PLAY turning labels, screen 3 gets its
			// own left text, and on LEARN_TO_PLAY the left table is emptied because the end paper
			// shows there.
			if(ssLeft==null && !mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)) reloadLeftTable(LabelHandler.resolveTurningTable(MainMenu.PseudoScreen.LEARN_TO_PLAY));
			else if(!mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY))  reloadLeftTable(ssLeft);
			else mainMenu.tableLeft.clearChildren();
			
			// null makes loadDissapearingTable pick the loadPageGroup method for the current
			// screen, including LEARN_TO_PLAY.
			loadDissapearingTable(null);
			MainMenu.table.setTransform(true);
			mainMenu.turningTable.setTransform(true);
			mainMenu.table2.setTransform(true);
			mainMenu.turningTable2.setTransform(true);
			mainMenu.activePages.get(0).setPosition(0, 0);
			mainMenu.activePages.get(1).setPosition(MainMenu.WIDTH*0.5f, 0);
			mainMenu.activePages.get(2).setPosition(MainMenu.WIDTH*0.5f , 0);
			mainMenu.activePages.get(3).setPosition(MainMenu.WIDTH*0.5f, 0);
			mainMenu.activePages.get(0).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			mainMenu.activePages.get(1).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			mainMenu.activePages.get(2).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			mainMenu.activePages.get(3).setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			// Going back starts at the spine. The circle sits at half width, and the mask's
			// realPosition 0 and position half width put page 2 flat over the left half before
			// start is called.
			mainMenu.line.getCircle().setPosition(MainMenu.WIDTH *0.5f, 0);
			
			
			mainMenu.line.getRightMask().realPosition.x = 0f;
			mainMenu.line.getRightMask().position.x = MainMenu.WIDTH*0.5f;
			mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
			mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, 0);
			mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
			mainMenu.line.setActive(true);

			if(mainMenu.goingBack) mainMenu.line.start(SymmetryLine.RIGHT);
			else mainMenu.line.start(SymmetryLine.LEFT);
		}
		
		mainMenu.line.act(delta);
		mainMenu.line.getCircle().act(delta);
		mainMenu.line.getLine().act(delta);
		mainMenu.line.circle.position.x = mainMenu.line.circle.getX();
		
		mainMenu.tornOutPages.draw(mainMenu.batch);
		mainMenu.activePages.get(3).draw(mainMenu.batch);
		mainMenu.tableToDisappear.draw(mainMenu.batch, 1f);
		mainMenu.container.draw(mainMenu.batch, 1f);
		mainMenu.containerLine.draw(mainMenu.batch, 1f);
		mainMenu.batch.end();

		Gdx.gl.glDepthFunc(GL20.GL_LESS);
	    Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
	    Gdx.gl.glDepthMask(true);
	    Gdx.gl.glColorMask(false, false, false, false);
	    // The line's vertices are recomputed only on the first frame of the backward turn;
	    // verticesUpdateStep keeps later frames from repeating it.
	    if(verticesUpdateStep==0) {
	    	mainMenu.line.updateVertices();
	    	verticesUpdateStep = 1;
	    }
	    mainMenu.line.drawMask(false);
	    
	    // Plays turn2 once, when the circle moves right past three quarters of the width; the
	    // returned id is kept in turn2SoundId.
	    if(mainMenu.line.getCircle().position.x>=MainMenu.WIDTH*0.75f && !isPlaying){
			turn2SoundId = mainMenu.turn2.play(SlashEm.MENU_SFX_VOLUME);
	    	isPlaying = true;
	    }
	    mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
		mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x,0);
		mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);

		mainMenu.batch.begin();
		Gdx.gl.glColorMask(true, true, true, true);
	    Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
	    Gdx.gl.glDepthFunc(GL20.GL_LESS);
		mainMenu.activePages.get(0).draw(mainMenu.batch);
		mainMenu.activePages.get(1).draw(mainMenu.batch);
		MainMenu.table.draw(mainMenu.batch, 1f);
		mainMenu.tableLeft.draw(mainMenu.batch, 1f);
		mainMenu.containerleft.draw(mainMenu.batch, 1f);
		mainMenu.containerleftLine.draw(mainMenu.batch, 1f);
		// The right title containers are skipped on LEARN_TO_PLAY, where the main menu list has no
		// title image here.
		if(!mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)) {
			mainMenu.container.draw(mainMenu.batch, 1f);
			mainMenu.containerLine.draw(mainMenu.batch, 1f);
		}
		if(containerLeftToDisappear!=null && !mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)){
			containerLeftToDisappear.draw(mainMenu.batch, 1f);
			containerLeftLineToDisappear.draw(mainMenu.batch, 1f);
		}
	    mainMenu.batch.end();

	    mainMenu.batch.begin();
	    mainMenu.activePages.get(2).draw(mainMenu.batch);
	    // table2 holds the outgoing left-page content built by loadPageGroup, and it rides on page
	    // 2 with the same pivot offset as tableLeft in the forward turn.
	    mainMenu.table2.setPosition(mainMenu.line.getRightMask().realPosition.x, y(150));
		mainMenu.table2.setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, -y(150f));
		mainMenu.table2.setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
		mainMenu.table2.draw(mainMenu.batch, 1f);
	    mainMenu.containerleft.setTransform(true);
	    mainMenu.containerleft.setPosition(mainMenu.line.getRightMask().realPosition.x, 0f);
		mainMenu.containerleft.setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, 0);
		mainMenu.containerleft.setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
	    mainMenu.containerleft.draw(mainMenu.batch, 1f);
	    mainMenu.containerleftLine.setTransform(true);
	    mainMenu.containerleftLine.setPosition(mainMenu.line.getRightMask().realPosition.x, 0f);
		mainMenu.containerleftLine.setOrigin(MainMenu.WIDTH  - mainMenu.line.getRightMask().position.x, 0);
		mainMenu.containerleftLine.setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
	    mainMenu.containerleftLine.draw(mainMenu.batch, 1f);
		
		// Once the line stops, the turn is committed: switched and goingBack are cleared, the
		// shadow is turned off and screen becomes the one behind.
		if(!mainMenu.line.isActive()){
			isPlaying = false;
			mainMenu.switched = false;
			mainMenu.drawShadow = false;
			mainMenu.colorTo.a = 0.7f;
			mainMenu.screen = LabelHandler.resolveBack(mainMenu.screen);
			
			// The static table is taken off the stage and replaced by a new one on the right half,
			// so the reloads below fill a fresh table.
			mainMenu.stage.getActors().removeValue(MainMenu.table, false);
			MainMenu.table.clearChildren();
			MainMenu.table = new Table();
			MainMenu.table.setPosition(MainMenu.WIDTH*0.5f, 0);
			MainMenu.table.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
			
			String[] 	ss = null;
			String[] 	ssLeft = null;
			// screen now holds the new screen, so its texts are chosen with the same pairing used
			// for forward turns.
			if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_2)){
				ss = instructions[2];
				ssLeft = instructions[1];
			}
			else if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_3)){
				ss = instructions[4];
				ssLeft = instructions[3];
			}
			
			if(ss==null) reloadTable(LabelHandler.resolveTable(MainMenu.PseudoScreen.LEARN_TO_PLAY), true);
			else reloadTable(ss, true);
			
			// On MAIN_MENU the left table is not rebuilt; instead the base class reloadTable runs
			// last with the main-menu labels, after this class's reloadTable has already run
			// above.
			if(ssLeft==null && !mainMenu.screen.equals(MainMenu.PseudoScreen.MAIN_MENU)) reloadLeftTable(LabelHandler.resolveTurningTable(MainMenu.PseudoScreen.LEARN_TO_PLAY));
			else if(!mainMenu.screen.equals(MainMenu.PseudoScreen.MAIN_MENU)) 	reloadLeftTable(ssLeft);
			else  super.reloadTable(LabelHandler.resolveTable(MainMenu.PseudoScreen.MAIN_MENU), true);
			
			mainMenu.goingBack = false;
			
	    	// Resets the circle and page 2's region to the current mask so the next turn starts
	    	// from a consistent pose.
	    	mainMenu.line.getCircle().setPosition(MainMenu.WIDTH*0.5f, 0);
	    	mainMenu.activePages.get(2).getRegion().setPosition(mainMenu.line.getRightMask().realPosition.x, 0);
			mainMenu.activePages.get(2).getRegion().setOrigin(MainMenu.WIDTH   - mainMenu.line.getRightMask().position.x,0);
			mainMenu.activePages.get(2).getRegion().setRotation(mainMenu.line.getRightMask().getAngleRad()* MathUtils.radiansToDegrees);
			
		}
	}
	
	/**
	 * Rebuilds the left table with the same geometry that table2 uses: it sits at (0, y(150)) with
	 * size half width by y(440), pivots at (x(640), -y(150)) and has no rotation. Arrays are
	 * matched to page2 and page4 by reference, since array equals is identity. Arrays with more
	 * than one string, or page4, are wrapped into rows. Any other array except page2 gets one
	 * tappable label that opens a URI. page2 gets its own tighter title padding. lbls must not be
	 * null because its length is read first. It then rebuilds the left title and divider
	 * containers and sets loaded.
	 */
	@Override
	public void reloadLeftTable(String[] lbls) {
		mainMenu.tableLeft.clearChildren();
		mainMenu.tableLeft.clearListeners();
		mainMenu.tableLeft.setPosition(0f,y(150));
		mainMenu.tableLeft.setSize(MainMenu.WIDTH*0.5f, y(440));
		mainMenu.tableLeft.setOriginY(-y(150f));
		mainMenu.tableLeft.setOriginX(x(640f));
		mainMenu.tableLeft.setRotation(0);
		
		if((lbls.length>1 || lbls.equals(page4)) && !lbls.equals(page2)){
			for(String s: lbls){
				// Each string is wrapped to the table width using the font's space advance, and
				// each wrapped piece becomes its own row.
				String[] seq = LabelHandler.split(s, mainMenu.tableLeft.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
				for(String ss : seq){
					Label l = new Label(ss, MainMenu.style);
					// The title test compares string content, so every wrapped row of a title
					// string is centred with y(30) above and y(20) below.
					if((s.equals(page1[page1Title]) || s.equals(page3[page3Title]) || s.equals(page5[page5Title])))
						mainMenu.tableLeft.add(l).center().padTop(y(30)).padBottom(y(20));
					else
						mainMenu.tableLeft.add(l).left();

					mainMenu.tableLeft.row();
				}
			}
		}
		else if(!lbls.equals(page2)){
			// Single-string arrays other than page4, such as turning-table labels, are replaced by
			// this one label; its listener opens the instructions video through Gdx.net.
			Label l = new Label("Watch instructions video", MainMenu.style);
			mainMenu.tableLeft.add(l).center().align(Align.center).padLeft(x(20));
			l.addListener(new ActorGestureListener(){
				@Override
				public void tap(InputEvent e, float x, float y, int p, int b) {
					super.tap(e, x, y, p, b);
					Gdx.net.openURI("http://youtu.be/YkTpX91nN68");
				}
			});	
			mainMenu.tableLeft.row();
		}
		// page2's title "Combos" falls mid-page, so it gets only y(5) padding above and below.
		if(lbls.equals(page2)){
			for(String s: lbls){
				String[] seq = LabelHandler.split(s, mainMenu.tableLeft.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
				for(String ss : seq){
					Label l = new Label(ss, MainMenu.style);
					if(s.equals(page2[page2Title]))
						mainMenu.tableLeft.add(l).center().padTop(y(5)).padBottom(y(5));
					else
						mainMenu.tableLeft.add(l).left();

					mainMenu.tableLeft.row();
				}
			}
		}
		
		// Uses the title region that LabelHandler resolves for the screen, or falls back to the
		// "instructions" region. The fallback container is y(100) rather than y(80) shorter.
		if(LabelHandler.resolveTableLeftTitle(mainMenu.screen)!=null){
			Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
					.findRegion(LabelHandler.resolveTableLeftTitle(mainMenu.screen)));
			// With top alignment in a container HEIGHT-y(80) tall, the title's top edge sits y(80)
			// below the screen top. The divider's container is HEIGHT-y(165) tall, which puts the
			// divider y(165) below the top.
			mainMenu.containerleft = new Container<Image>(im).center().top().size(x(im.getWidth()/1.58f), y(im.getHeight()/1.591f));
			mainMenu.containerleft.setTransform(true);
			mainMenu.containerleft.setPosition(0f,0);
			mainMenu.containerleft.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(80));
			
			mainMenu.containerleftLine =  new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
			mainMenu.containerleftLine.setTransform(true);
			mainMenu.containerleftLine.setPosition(0,0);
			mainMenu.containerleftLine.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		}
		else {
			Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
					.findRegion("instructions"));
			mainMenu.containerleft = new Container<Image>(im).center().top().size(x(im.getWidth()/1.58f), y(im.getHeight()/1.591f));
			mainMenu.containerleft.setTransform(true);
			mainMenu.containerleft.setPosition(0f,0);
			mainMenu.containerleft.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
			mainMenu.containerleftLine =  new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
			mainMenu.containerleftLine.setTransform(true);
			mainMenu.containerleftLine.setPosition(0,0);
			mainMenu.containerleftLine.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		}

		// Setting loaded ends the first-frame setup that update and the turn methods guard on.
		mainMenu.loaded = true;
	}
	
	/**
	 * Clears the static right-hand table and places it on the right half at full height. It
	 * rebuilds the right title and divider only when LabelHandler resolves a title for the screen;
	 * otherwise the previous containers stay. The titled flag is not read. It sets loaded when
	 * done.
	 */
	@Override
	public void reloadTable(String[] lbls, boolean titled){
		MainMenu.table.clearChildren();
		MainMenu.table.setPosition(MainMenu.WIDTH*0.5f, 0);
		MainMenu.table.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
		
		if(LabelHandler.resolveTableTitle(mainMenu.screen)!=null){
			Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
					.findRegion(LabelHandler.resolveTableTitle(mainMenu.screen)));
			mainMenu.container = new Container<Image>(im).center().top().size(x(im.getWidth()/1.58f), y(im.getHeight()/1.591f));
			mainMenu.container.setTransform(true);
			mainMenu.container.setPosition(MainMenu.WIDTH*0.5f,0);
			mainMenu.container.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
			
			mainMenu.containerLine =  new Container<Image>(new Image(mainMenu.lineImage.getDrawable())).center().top().width(x(456));
			mainMenu.containerLine.setTransform(true);
			mainMenu.containerLine.setPosition(MainMenu.WIDTH*0.5f,0);
			mainMenu.containerLine.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		}

		// Array equals is identity, so the main-menu branch is taken only when the same array
		// instance returned by resolveTable(MAIN_MENU) is passed; any other array is laid out as
		// instruction text.
		if(!lbls.equals(LabelHandler.resolveTable(MainMenu.PseudoScreen.MAIN_MENU))){
			for(String s: lbls){
				String[] seq = LabelHandler.split(s, MainMenu.table.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
				for(String ss : seq){
					Label l = new Label(ss, MainMenu.style);
					// Titles of pages 1 to 3 get y(30) top padding. The page5 title gets -y(20),
					// pulling it up by y(20) into the space below the title image. Body rows are
					// indented by x(20).
					if(s.equals(page1[page1Title]) || s.equals(page2[page2Title])
						|| s.equals(page3[page3Title]))
					MainMenu.table.add(l).center().padTop(y(30)).padBottom(y(20));
					else if(s.equals(page5[page5Title]))
					MainMenu.table.add(l).center().padTop(-y(20)).padBottom(y(20));
					else MainMenu.table.add(l).left().padLeft(x(20));
					MainMenu.table.row();
				}
			}
		}
		else {
			for(String s: lbls){
				// Every main-menu string becomes one centred row, except "Remove Ads", which is
				// left out when the stored preference under that key is true.
				if(!s.equals("Remove Ads") || !SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")){
					Label l = new Label(s, MainMenu.style);
					MainMenu.table.add(l).center().padTop(y(10));
					MainMenu.table.row();
				}
			}
		}
		mainMenu.loaded = true;
	}

	/**
	 * On LEARN_TO_PLAY the main-menu array fills tableToDisappear with menu rows and empties
	 * containerToDisappear, while null or any other array runs loadPageGroup1. On screens 2 and 3
	 * the argument is ignored and the matching page group is built. Other screens change nothing.
	 */
	@Override
	public void loadDissapearingTable(String[] disappearing) {
		if(mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY)) {
			if(disappearing==null)
				loadPageGroup1();
			else if(disappearing.equals(LabelHandler.resolveTable(MainMenu.PseudoScreen.MAIN_MENU))){
				mainMenu.containerToDisappear.clearChildren();
				mainMenu.tableToDisappear.clearChildren();
				mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH*0.5f, 0);
				mainMenu.tableToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);
				
				for(String s: disappearing){
					if(!s.equals("Remove Ads") || !SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")){
						Label l = new Label(s, MainMenu.style);
						mainMenu.tableToDisappear.add(l).center().padTop(y(10));
						mainMenu.tableToDisappear.row();
					}
				}
			}
			else loadPageGroup1();
		}
		else if (mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_2)){
			loadPageGroup2();
		}
		else if (mainMenu.screen.equals(MainMenu.PseudoScreen.LEARN_TO_PLAY_3)){
			loadPageGroup3();
		}
	}

//===========================================================
// Methods
//===========================================================
	private void loadPageGroup1() {
		// Builds the outgoing content for the first instructions screen. page1 goes into
		// tableToDisappear on the right half, and the video label goes into table2 on the left.
		// The left disappearing title uses the "instr_vid" region at y(80), the right uses
		// "instructions" at y(100), and both get dividers.
		mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH, MainMenu.HEIGHT);
		mainMenu.tableToDisappear.clearChildren();
		mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH*0.5f, 0);
		mainMenu.tableToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);

		mainMenu.table2.clearChildren();
		mainMenu.table2.clearListeners();
		// table2 gets the same position, size and pivot as tableLeft in reloadLeftTable, so it
		// rotates with page 2 the same way.
		mainMenu.table2.setPosition(0f,y(150));
		mainMenu.table2.setSize(MainMenu.WIDTH*0.5f, y(440));
		mainMenu.table2.setOriginY(-y(150f));
		mainMenu.table2.setOriginX(x(640f));
		mainMenu.table2.setRotation(0);
		
		Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
				.findRegion("instructions"));

		Image ima = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
				.findRegion("instr_vid"));
		
		containerLeftToDisappear = new Container<Image>(ima).center().top();
		containerLeftToDisappear.width(x(ima.getWidth()/1.58f)).height(y(ima.getHeight()/1.591f));
		containerLeftToDisappear.setTransform(true);
		containerLeftToDisappear.setPosition(0f,0);
		containerLeftToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(80));
		
		containerLeftLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class))).center().top().width(x(456));
		containerLeftLineToDisappear.setTransform(true);
		containerLeftLineToDisappear.setPosition(0,0);
		containerLeftLineToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		
		mainMenu.containerToDisappear = new Container<Image>(im).center().top();
		mainMenu.containerToDisappear.width(x(im.getWidth()/1.58f)).height(y(im.getHeight()/1.591f));
		mainMenu.containerToDisappear.setTransform(true);
		mainMenu.containerToDisappear.setPosition(MainMenu.WIDTH*0.5f,0);
		mainMenu.containerToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
		mainMenu.containerLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
				.center().top().width(x(456));
		mainMenu.containerLineToDisappear.setTransform(true);
		mainMenu.containerLineToDisappear.setPosition(MainMenu.WIDTH*0.5f,0);
		mainMenu.containerLineToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		
		for(String s: page1){
			String[] seq = LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
			for(String ss : seq){
				Label l = new Label(ss, MainMenu.style);
				// All four page titles are tested, but within page1 only its own title string
				// matches, so that is the only centred row.
				if(s.equals(page1[page1Title]) || 
					s.equals(page2[page2Title]) || s.equals(page3[page3Title]) || s.equals(page5[page5Title]))
					mainMenu.tableToDisappear.add(l).center().padTop(y(30)).padBottom(y(20));
				else 
					mainMenu.tableToDisappear.add(l).left().padLeft(x(20));
				mainMenu.tableToDisappear.row();
			}
		}

		Label l = new Label("Watch instructions video", MainMenu.style);
		mainMenu.table2.add(l).center().align(Align.center).padLeft(x(20));
		l.addListener(new ActorGestureListener(){
			@Override
			public void tap(InputEvent e, float x, float y, int p, int b) {
				super.tap(e, x, y, p, b);
				Gdx.net.openURI("http://youtu.be/YkTpX91nN68");
			}
		});	
		mainMenu.table2.row();
	}
	
	/**
	 * Builds the outgoing content for screen 2: page3 into tableToDisappear on the right and page2
	 * into table2 on the left. The left title image depends on direction. Going forward it is the
	 * "instructions" region sized like the right title at y(100). Going back it is "instr_vid" at
	 * y(80), matching what screen 1 shows on its left.
	 */
	private void loadPageGroup2() {
		mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH, MainMenu.HEIGHT);
		mainMenu.tableToDisappear.clearChildren();
		mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH*0.5f, 0);
		mainMenu.tableToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);

		mainMenu.table2.clearChildren();
		mainMenu.table2.clearListeners();
		mainMenu.table2.setPosition(0f,y(150));
		mainMenu.table2.setSize(MainMenu.WIDTH*0.5f, y(440));
		mainMenu.table2.setOriginY(-y(150f));
		mainMenu.table2.setOriginX(x(640f));
		mainMenu.table2.setRotation(0);
		
		Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
				.findRegion("instructions"));
		Image ima = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
				.findRegion("instr_vid"));
		
		if(!mainMenu.goingBack){
			// A new Image from the same "instructions" region is used here while im itself goes to
			// the right container, and both share im's size, so the two titles match.
			containerLeftToDisappear = new Container<Image>(new Image(
				SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", 
					TextureAtlas.class).findRegion("instructions"))).center().top();
			containerLeftToDisappear.width(x(im.getWidth()/1.58f)).height(y(im.getHeight()/1.591f));
			containerLeftToDisappear.setTransform(true);
			containerLeftToDisappear.setPosition(0f,0);
			containerLeftToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
		}
		else {
			containerLeftToDisappear = new Container<Image>(ima).center().top();
			containerLeftToDisappear.width(x(ima.getWidth()/1.58f)).height(y(ima.getHeight()/1.591f));
			containerLeftToDisappear.setTransform(true);
			containerLeftToDisappear.setPosition(0f,0);
			containerLeftToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(80));
		}
		containerLeftLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class))).center().top().width(x(456));
		containerLeftLineToDisappear.setTransform(true);
		containerLeftLineToDisappear.setPosition(0,0);
		containerLeftLineToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		
		mainMenu.containerToDisappear = new Container<Image>(im).center().top();
		mainMenu.containerToDisappear.width(x(im.getWidth()/1.58f)).height(y(im.getHeight()/1.591f));
		mainMenu.containerToDisappear.setTransform(true);
		mainMenu.containerToDisappear.setPosition(MainMenu.WIDTH*0.5f,0);
		mainMenu.containerToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
		mainMenu.containerLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
				.center().top().width(x(456));
		mainMenu.containerLineToDisappear.setTransform(true);
		mainMenu.containerLineToDisappear.setPosition(MainMenu.WIDTH*0.5f,0);
		mainMenu.containerLineToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		
		for(String s: page3){
			String[] seq = LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
			for(String ss : seq){
				Label l = new Label(ss, MainMenu.style);
				if(s.equals(page1[page1Title]) || 
					s.equals(page2[page2Title]) || s.equals(page3[page3Title]) || s.equals(page5[page5Title]))
					mainMenu.tableToDisappear.add(l).center().padTop(y(30)).padBottom(y(20));
				else 
					mainMenu.tableToDisappear.add(l).left().padLeft(x(20));
				mainMenu.tableToDisappear.row();
			}
		}
		
		// page2 is wrapped to tableToDisappear's width, which equals table2's half-width, and
		// placed in table2 with the y(5) title padding used for "Combos" in reloadLeftTable.
		for(String s: page2){
			String[] seq = LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
			for(String ss : seq){
				Label l = new Label(ss, MainMenu.style);
				if(s.equals(page1[page1Title]) || 
					s.equals(page2[page2Title]) || s.equals(page3[page3Title]) || s.equals(page5[page5Title]))
					mainMenu.table2.add(l).center().padTop(y(5)).padBottom(y(5));
					else 
					mainMenu.table2.add(l).left();
				mainMenu.table2.row();
			}
		}
	}
	
	/**
	 * Builds the outgoing content for screen 3: page5 into tableToDisappear on the right with its
	 * title pulled up by -y(20), and page4 into table2 on the left. Both disappearing titles show
	 * the "instructions" region at y(100). The left one wraps a new Image of im's drawable, so im
	 * can also go into the right container.
	 */
	private void loadPageGroup3() {
		mainMenu.underlineSkeleton.setPosition(MainMenu.WIDTH, MainMenu.HEIGHT);
		mainMenu.tableToDisappear.clearChildren();
		mainMenu.tableToDisappear.setPosition(MainMenu.WIDTH*0.5f, 0);
		mainMenu.tableToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT);

		mainMenu.table2.clearChildren();
		mainMenu.table2.clearListeners();
		mainMenu.table2.setPosition(0f,y(150));
		mainMenu.table2.setSize(MainMenu.WIDTH*0.5f, y(440));
		mainMenu.table2.setOriginY(-y(150f));
		mainMenu.table2.setOriginX(x(640f));
		mainMenu.table2.setRotation(0);
		
		Image im = new Image(SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class)
				.findRegion("instructions"));
		containerLeftToDisappear = new Container<Image>(new Image(im.getDrawable())).center().top();
		containerLeftToDisappear.width(x(im.getWidth()/1.58f)).height(y(im.getHeight()/1.591f));
		containerLeftToDisappear.setTransform(true);
		containerLeftToDisappear.setPosition(0f,0);
		containerLeftToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
		containerLeftLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class))).center().top().width(x(456));
		containerLeftLineToDisappear.setTransform(true);
		containerLeftLineToDisappear.setPosition(0,0);
		containerLeftLineToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		
		
		mainMenu.containerToDisappear = new Container<Image>(im).center().top();
		mainMenu.containerToDisappear.width(x(im.getWidth()/1.58f)).height(y(im.getHeight()/1.591f));
		mainMenu.containerToDisappear.setTransform(true);
		mainMenu.containerToDisappear.setPosition(MainMenu.WIDTH*0.5f,0);
		mainMenu.containerToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(100));
		mainMenu.containerLineToDisappear = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get("images/textures/dividing line.png", Texture.class)))
				.center().top().width(x(456));
		mainMenu.containerLineToDisappear.setTransform(true);
		mainMenu.containerLineToDisappear.setPosition(MainMenu.WIDTH*0.5f,0);
		mainMenu.containerLineToDisappear.setSize(MainMenu.WIDTH*0.5f, MainMenu.HEIGHT-y(165));
		
		for(String s: page5){
			String[] seq = LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
			for(String ss : seq){
				Label l = new Label(ss, MainMenu.style);
				if(s.equals(page1[page1Title]) || 
					s.equals(page2[page2Title]) || s.equals(page3[page3Title]) || s.equals(page5[page5Title]))
					mainMenu.tableToDisappear.add(l).center().padTop(-y(20)).padBottom(y(20));
				else 
					mainMenu.tableToDisappear.add(l).left().padLeft(x(20));
				mainMenu.tableToDisappear.row();
			}
		}
		
		// page4 has no title string, so every wrapped row is added left-aligned.
		for(String s: page4){
			String[] seq = LabelHandler.split(s, mainMenu.tableToDisappear.getWidth(), MainMenu.style.font.getSpaceXadvance()).toArray(String.class);
			for(String ss : seq){
				Label l = new Label(ss, MainMenu.style);
				if(s.equals(page1[page1Title]) || 
					s.equals(page2[page2Title]) || s.equals(page3[page3Title]) || s.equals(page5[page5Title]))
					mainMenu.table2.add(l).center().padTop(y(30)).padBottom(y(20));
				else 
					mainMenu.table2.add(l).left();
				mainMenu.table2.row();
			}
		}
		
		// Centres table2's rows as a block within its bounds after they are added.
		mainMenu.table2.center();
	}
}
