/*
 * A scene2d actor that holds a fold point and a second point kept 100 units above it.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SecondLine extends Actor {
	Vector2 position = new Vector2(0, 0);
	Vector2 position1;
	
	boolean inverted = false;
	float width;
	float height;

	public SecondLine(Vector2 position, float width, float height, boolean invert) {
		
		// Built from this.position before it is set, so it stays at (0,100) until update runs.
		position1 = new Vector2(this.position.x, this.position.y+100);
		
		if(!invert) {
			this.position.set(position.x+width, position.y);
			inverted = false;
		}
		else {
			this.position.set(position.x, position.y);
			inverted = true;
		}
		this.width = width;
		this.height = height;
		setPosition(position.x, position.y);
	}
	
	public void update() {
		// Keeps position1 100 units above position; call after moving position.
		position1.set(position.x, position.y+100);
	}
	
	void invert() {
		inverted = true;
	}

}
