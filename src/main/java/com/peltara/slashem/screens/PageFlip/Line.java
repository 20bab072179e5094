/*
 * A scene2d actor that tracks a fold line's x position and caches its rotation.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Line extends Actor{
	Vector2 position = new Vector2(0, 0);	
	float angleRad;
	boolean inverted=false;
	float width;
	float height;

	protected Line(Vector2 position, float width, float height, boolean invert) {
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
	
	protected void update() {
		// Call after position changes, or getAngleRad returns a stale value. The angle is 0 at
		// x=width and -45 degrees at x=2*width, e.g. width 400 and x 600 give -22.5.
		angleRad=(-45*(position.x-width))/width*MathUtils.degreesToRadians;
	}
	
	public float getAngleRad() {
		return angleRad;
	}
	
	void invert() {
		inverted = true;
	}
}
