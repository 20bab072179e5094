/*
 * Holds the left flip mask's position and derives its rotation from x.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LeftMask {
	Vector2 position = new Vector2(0, 0);
	boolean inverted=false;
	float width;
	float height;
	
	public LeftMask(Vector2 position, float width, float height, boolean invert) {
		this.position.set(position.x, position.y);	
		// Padded by 50 and 100; width - 50 recovers the page width W in getAngleRad.
		this.width = width + 50;
		this.height = height +100;
		if(invert) inverted=true;
		else inverted=false;
	}
	
	void invert() {
		inverted = true;
	}
	
	Vector2 getPosition() {
		return position;
	}
	
	float getAngleRad() {
		if(!inverted) {
			// The angle goes linearly from 0 at x=0 to -45 degrees at x=W, e.g. W 400 and x 200
			// give -22.5; inverted moves the zero to x=W.
			return ((position.x)*-45.f)/(width-50) * MathUtils.degreesToRadians;
		}
		else return ((position.x - (width - 50))*-45f)/(width-50) * MathUtils.degreesToRadians; 
	}
}
