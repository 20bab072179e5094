/*
 * Shows the how-to-play dialog: a background sprite with a table of atlas images laid over it,
 * starting just above the top of the screen. Moves applied to the actor are copied to the sprite
 * and table each frame in act, so sliding the actor slides the whole dialog. One gesture listener
 * serves two buttons and tells them apart by actor name. Tapping "confirm" slides this dialog up
 * and brings the start-level dialog to the centre. Tapping "watch" opens a demo video in the
 * system browser.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Proportionizor;

public class InstructionsDialog extends Actor {

	private final String	screenshot		= "instr_screenshot";

	private final String	text			= "instr";

	private final String	title			= "how_to_play";

	private final String	watchButton		= "watch_instr_vid";

	private final String	confirm			= "got_it";

	/**
	 * Shared by the watch and confirm images, so the names set in loadTable ("watch", "confirm")
	 * must match the strings tested here.
	 */
	private ActorGestureListener	gestureListener	= new ActorGestureListener() {
														@Override
														public void tap( InputEvent event, float x,
																float y, int count, int button ) {
															if ( event.getListenerActor().getName().equals( "confirm" ) ) {
																// slide this dialog out and bring in the start level dialog
																Action up = Actions.moveTo( getX(), MainMenu.HEIGHT, 0.4f,
																		Interpolation.fade );
																// Starts at once, so this dialog and the start-level
																// dialog's delayed move below each take 0.4 s and
																// run one after the other.
																addAction( up );
																mainMenu.startLevelDialog.setLevel( level );
																// The start-level dialog, its table, its start
																// button table and its back button are added to the
																// stage as separate actors.
																mainMenu.dialogStage.addActor( mainMenu.startLevelDialog );
																mainMenu.dialogStage.addActor( mainMenu.startLevelDialog.getTable() );
																mainMenu.dialogStage.addActor( mainMenu.startLevelDialog.startButtonTable );
																mainMenu.dialogStage.addActor( mainMenu.startLevelDialog.backButton );
																MoveToAction action = Actions.action( MoveToAction.class );
																// Centres the start-level dialog. For example, with
																// WIDTH 800 and a background 600 wide, x = 400 − 300
																// = 100.
																action.setPosition( MainMenu.WIDTH * 0.5f - mainMenu.startLevelDialog.background.getWidth() * 0.5f,
																		MainMenu.HEIGHT * 0.5f
																				- mainMenu.startLevelDialog.background.getHeight() * 0.5f );
																action.setDuration( 0.4f );
																action.setInterpolation( Interpolation.fade );
																// The 0.4 s delay matches this dialog's exit, so the
																// start-level dialog enters only after this one has
																// slid out.
																mainMenu.startLevelDialog.addAction( Actions.sequence(
																		Actions.delay( 0.4f ), action ) );
																MainMenu.storyMode = true;
															}
															else if ( event.getListenerActor().getName().equals( "watch" ) ) {
																Gdx.net.openURI( "http://youtu.be/YkTpX91nN68" );
															}
														}
													};

	private Table					table;

	public Sprite					background;

	private TextureAtlas			atlas;

	private MainMenu				mainMenu;

	private int						level;

	/**
	 * loadTable must run before setPosition, because the overridden setPosition moves the table
	 * and would fail on a null table.
	 */
	public InstructionsDialog(MainMenu mainMenu) {
		this.mainMenu = mainMenu;
		background = new Sprite(
				SlashEm.ASSET_MANAGER.get( "images/textures/Dialogue.png", Texture.class ) );

		// load from assets;
		atlas = SlashEm.ASSET_MANAGER.get( "images/textures/intructions.atlas", TextureAtlas.class );

		loadTable();

		// set initial position
		setPosition(

		MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT );

	}

	/**
	 * Builds five centred rows: title, text, screenshot, watch button and confirm button. Each
	 * cell is sized from its atlas region's pixel size, scaled by x and y, so a region 200 wide
	 * gets a cell x(200) wide. On a repeat call, the existing table's actions, children and
	 * listeners are cleared first, so rows and listeners do not pile up.
	 */
	private void loadTable() {
		if ( table == null ) {
			table = new Table();
		}
		else {
			table.clearActions();
			table.clearChildren();
			table.clearListeners();
		}

		table.setSize( background.getWidth(), background.getHeight() );
		// This position is replaced right away by setPosition in the constructor, and after that
		// by act each frame.
		table.setPosition(

		MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f,

		MainMenu.HEIGHT + y( 100 ) );

		// add title
		Image title = new Image( atlas.findRegion( "how_to_play" ) );
		table.add( title ).align( Align.center ).width(
				x( atlas.findRegion( "how_to_play" ).getRegionWidth() ) ).height(
				y( atlas.findRegion( "how_to_play" ).getRegionHeight() ) );
		table.row();

		// add text
		Image text = new Image( atlas.findRegion( "instr" ) );
		table.add( text ).align( Align.center ).width(
				x( atlas.findRegion( "instr" ).getRegionWidth() ) ).height(
				y( atlas.findRegion( "instr" ).getRegionHeight() ) );
		table.row();

		// add screenshot
		Image screenshot = new Image( atlas.findRegion( "instr_screenshot" ) );
		screenshot.setSize( x( atlas.findRegion( "instr_screenshot" ).getRegionWidth() ),
				y( atlas.findRegion( "instr_screenshot" ).getRegionHeight() ) );
		table.add( screenshot ).align( Align.center ).width(
				x( atlas.findRegion( "instr_screenshot" ).getRegionWidth() ) ).height(
				y( atlas.findRegion( "instr_screenshot" ).getRegionHeight() ) );
		table.row();

		// add watch-demo button
		Image watchButton = new Image( atlas.findRegion( "watch_instr_vid" ) );
		watchButton.setName( "watch" );
		watchButton.setSize( x( atlas.findRegion( "watch_instr_vid" ).getRegionWidth() ),
				y( atlas.findRegion( "watch_instr_vid" ).getRegionHeight() ) );
		table.add( watchButton ).align( Align.center ).width(
				x( atlas.findRegion( "watch_instr_vid" ).getRegionWidth() ) ).height(
				y( atlas.findRegion( "watch_instr_vid" ).getRegionHeight() ) );
		table.row();
		watchButton.addListener( gestureListener );

		// add confirm button
		Image confirm = new Image( atlas.findRegion( "got_it" ) );
		confirm.setName( "confirm" );
		confirm.setSize( x( atlas.findRegion( "got_it" ).getRegionWidth() ),
				y( atlas.findRegion( "got_it" ).getRegionHeight() ) );
		table.add( confirm ).align( Align.center ).width(
				x( atlas.findRegion( "got_it" ).getRegionWidth() ) ).height(
				y( atlas.findRegion( "got_it" ).getRegionHeight() ) );
		confirm.addListener( gestureListener );
	}

	public void setLevel( int level ) {
		this.level = level;
	}

	/**
	 * Takes a SpriteBatch and no alpha, so it is not the scene2d draw override and must be called
	 * by the owner. The background is drawn first, and the table on top of it.
	 */
	void draw( SpriteBatch batch ) {
		background.draw( batch );
		table.draw( batch, 1.0f );
	}

	@Override
	public void act( float delta ) {
		super.act( delta );
		table.act( delta );
		updateInnerPosition( super.getX(), super.getY() );
	}

	@Override
	public void setPosition( float x, float y ) {
		super.setPosition( x, y );
		updateInnerPosition( x, y );
	}

	private void updateInnerPosition( float x, float y ) {
		background.setPosition( x, y );
		table.setPosition( x, y );
	}

	@Override
	public void setSize( float width, float height ) {
		super.setSize( width, height );
		background.setSize( width, height );
		table.setSize( width, height );
	}

	/**
	 * Scales a length from design space to screen pixels, for width; y does the same for height.
	 */
	private float x( float x ) {
		return Proportionizor.calculatePixelValWidth( x );
	}

	private float y( float y ) {
		return Proportionizor.calculatePixelValHeight( y );
	}

	public Table getTable() {
		return table;
	}

}
