/*
 * Shows a short notice chosen by Type: the message is word-wrapped into centred labels above an
 * "Ok" label, all on a background sprite passed in by the caller. The layout is rebuilt whenever
 * the type changes. When Ok is released, the dialog slides up off screen and story mode is
 * switched off. For SWIPE_BACK_MUSIC_OFF, the dialog instead slides out, changes to the
 * turn-on-sound notice and slides back to the centre. Each frame, act keeps the sprite and table
 * in line with the actor.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.screens.PageFlip.LabelHandler;

public class NotificationDialog extends Actor {


	public enum Type {
		TURN_ON_SOUND,
		SWIPE_BACK,
		X_TO_EXIT,
		SWIPE_BACK_MUSIC_OFF,
	}

	private final String	TURN_ON_SOUND	= "This is a music-based game. Please turn on your sound to play.";

	private final String	SWIPE_BACK		= "Swipe to go one step back in the menu.";

	private final String	X_TO_EXIT		= "Tap \"X \" to exit the Storyline Mode. ";

	public static final String CONFIRM = "Ok";
	
	private ActorGestureListener gestureListener = new ActorGestureListener() {
		@Override
		public void touchUp( InputEvent event, float x,
				float y, int pointer, int button ) {
			super.touchUp( event, x, y, pointer, button );

			// The listener is attached only to the Ok label in loadtable, so the listener actor is
			// always a Label here.
			Label l = (Label) event.getListenerActor();
			
			
			if ( l.getText().toString().equals( CONFIRM )
					&& !type.equals( Type.SWIPE_BACK_MUSIC_OFF ) ) {
				MainMenu.storyMode = false;

				MoveToAction action = Actions.action( MoveToAction.class);
				action.setPosition( MainMenu.WIDTH * 0.5f - background.getWidth()
						* 0.5f, MainMenu.HEIGHT);
				action.setDuration( 1f );
				action.setInterpolation( Interpolation.fade );
				addActionNow( action );

			}
			else {
				// slide out, switch to the sound notice, then slide back in
				MoveToAction action = Actions.action( MoveToAction.class );
				action.setPosition( MainMenu.WIDTH * 0.5f - background.getWidth()
						* 0.5f, MainMenu.HEIGHT );
				action.setDuration( 1f );
				action.setInterpolation( Interpolation.fade );
				
				MoveToAction modAction = Actions.action( MoveToAction.class);
				modAction.setPosition( MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f,
						 MainMenu.HEIGHT * 0.5f
						- getBackground().getHeight() * 0.5f );
				modAction.setDuration( 1f );
				modAction.setInterpolation( Interpolation.fade );
				
				// Runs in order: the slide out, the switch to TURN_ON_SOUND (which rebuilds the
				// table while it is off screen), then the slide back to centre.
				SequenceAction seq = Actions.sequence( action, Actions.run( new Runnable() {
					@Override
					public void run() {
						setType( Type.TURN_ON_SOUND );
					}
				}), modAction );
				
				addActionNow( seq );
			}

		}

	};

	private Sprite	background;

	private Table	table;

	private Type	type;

	/**
	 * loadtable runs before setPosition, because the overridden setPosition reads the table's
	 * size.
	 */
	public NotificationDialog(Sprite background,
			Type notificationDialogType) {
		this.background = background;
		type = notificationDialogType;

		// load table
		loadtable();

		setPosition(

		MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, MainMenu.HEIGHT );
	}

	public void setType( Type notificationDialogType ) {
		type = notificationDialogType;
		loadtable();

	}

	private void loadtable() {
		if ( table == null ) {
			table = new Table();
		}

		// clear drops the old rows and the Ok listener, so reloading after setType does not stack
		// labels.
		table.clear();
		table.setSize( background.getWidth(), background.getHeight() );
		table.setPosition( MainMenu.WIDTH * 0.5f - background.getWidth()
				* 0.5f, MainMenu.HEIGHT * 0.5f - background.getHeight()
				* 0.5f );

		String s = null;
		if ( type.equals( Type.TURN_ON_SOUND )) {
			s = TURN_ON_SOUND;
			// Only the sound notice gets a negative top pad, which moves its content up by y(45).
			// The other types get y(10) of padding.
			table.top().padTop( -y( 45f ) );
		}
		else if ( type.equals( Type.SWIPE_BACK ) ) {
			s = SWIPE_BACK;
			table.top().padTop( y( 10f ) );
		}
		else if ( type.equals( Type.X_TO_EXIT ) ) {
			s = X_TO_EXIT;
			table.top().padTop( y( 10f ) );
		}else if ( type.equals( Type.SWIPE_BACK_MUSIC_OFF ) ) {
			// Uses the same text as SWIPE_BACK. The difference is only in what happens when Ok is
			// tapped.
			s = SWIPE_BACK;
			table.top().padTop( y( 10f ) );
		}

		// create word wrap
		for ( String l : LabelHandler.split( s, table.getWidth() * 0.9f,
				MainMenu.style.font.getSpaceXadvance() ) ) {
			Label label = new Label( l, MainMenu.style );
			table.add( label ).align( Align.center );
			table.row();
		}
			

		Label yes = new Label( CONFIRM, MainMenu.style );
		yes.addListener( gestureListener );
		table.add( yes ).align( Align.center );

	}

	@Override
	public void setSize( float width, float height ) {
		super.setSize( width, height );
		background.setSize( width, height );
		table.setSize( width, height );
	}

	public void addActionNow( Action action ) {
		addAction( action );
	}

	@Override
	public void
			act( float delta ) {
		super.act( delta );
		// Sends the position through the override each frame, so MoveToAction changes to the
		// actor's y also move the sprite and table.
		setPosition( super.getX(), super.getY() );
	}

	@Override
	public void setPosition( float x, float y ) {
		super.setPosition( x, y );
		// Only y follows the actor. Both the background and the table stay centred horizontally
		// whatever x is given.
		background.setPosition( MainMenu.WIDTH * 0.5f - background.getWidth() * 0.5f, y );

		// Puts the table's top y(50) below the background's top. Because loadtable makes both the
		// same height, this gives table y = y − y(50).
		table.setPosition( MainMenu.WIDTH * 0.5f - table.getWidth() * 0.5f,
				background.getHeight() + y - table.getHeight() - y( 50 ) );
	}

	/**
	 * Draws only the background; the table is reached through getTable.
	 */
	public void drawBack( SpriteBatch batch ) {
		background.draw( batch );

	}

	public Sprite getBackground() {
		return background;
	}
	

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
