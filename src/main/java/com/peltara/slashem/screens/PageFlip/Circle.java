/*
 * A scene2d actor that marks a 100-by-100 square centred on a page corner point: the right edge
 * when not inverted, the left edge when inverted.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Circle extends Actor{
	public Vector2 position = new Vector2(0, 0);
	boolean inverted=false;
	float pageWidth;
	float pageHeight;

	protected Circle(Vector2 position, float pageWidth, float pageHeight, boolean invert) {
		if(!invert) {
			this.position.set(position.x+pageWidth, position.y);			
		}
		else this.position.set(position.x, position.y);
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// Subtracting half the size centres the actor on the point; for example a page at (0,0)
		// with width 400 gives position (400,0) and actor corner (350,-50).
		setPosition(this.position.x-50, this.position.y-50);
		setSize(100, 100);
		setOrigin(-50, -50);
		System.out.println(position.x+" "+getOriginX());
	}
	
	public void invert() {
		inverted=true;
	}
	
	@Override
	public void setPosition(float positionX, float positionY) {
		super.setPosition(positionX, positionY);
	}
}
