/*
 * Gives the right flip mask's position and angle from its x position.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class RightMask {
	public Vector2 position = new Vector2(0,0);
	float rightMaskX;
	float rightMaskBackX;
	boolean inverted=false;
	public Vector2 realPosition = new Vector2(0, 0);
	float width;
	float height;
	float angleCoefficient;
	
	public RightMask(Vector2 position, float width, float height, boolean invert) {
		if(!invert) {
			this.position.set(position.x+width, position.y);
			inverted=false;
		}
		else {
			this.position.set(position.x, position.y);
			inverted=true;
		}
		this.width = width;
		this.height = height;	
		// Degrees of rotation per unit of x.
		angleCoefficient = 90/width;
	}
	
	public void update() {
		rightMaskX = position.x;
		// realPosition.x works out to 2*x - 2*width, e.g. width 400 and x 400 give -400; call
		// after position changes.
		rightMaskBackX = -(width*2-position.x);
		realPosition.x = rightMaskX + rightMaskBackX; 
	}
	
	public float getAngleRad(){
		// -90 + 90*(2W - x)/W degrees: 0 at x=W and -90 at x=2W, e.g. W 400 and x 600 give -45.
		return (-90+angleCoefficient * (width*2- position.x))*MathUtils.degreesToRadians;
	}
	
	public float getRightMaskX() {
		return rightMaskX;
	}
	
	void invert() {
		inverted=true;
	}
}
