/*
 * A scene2d actor that wraps one Sprite as a flippable page. Size and position setters forward to
 * the sprite, so draw matches them. The page keeps its own width, height and position for the
 * getters, which override the Actor ones.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Page extends Actor {
	// actor position
	private Vector2 position = new Vector2(0, 0);
	// page width
	private float pageWidth;
	// page height
	private float pageHeight;
	
	// page region
	private	Sprite region;
	// page number
	private int pageNumber;
	
	/**
	 * Stores the sprite itself, so the caller and this page share one object; the menu screens
	 * pass fresh copies for that reason.
	 */
	public Page(Sprite texture, Camera camera) {
			region = texture;
		}
	
	public void setPageContent(Sprite textureRegion) {
		this.region = textureRegion;
	}
	
	public TextureRegion getPageContent() {
		return region;
	}
	
	@Override
	public void setSize(float width, float height) {
		// Actor.setSize is not called, so only these fields, through the getWidth/getHeight
		// overrides, hold the size.
		pageHeight = height;
		pageWidth = width;
		region.setSize(width, height);
	}
	
	@Override
	public float getWidth() {
		return pageWidth;
	}
	
	@Override
	public float getHeight() {
		return pageHeight;
	}
	
	/**
	 * Texture-region coordinates in texels (region x plus region width), not the sprite's
	 * on-screen bounds.
	 */
	public int getRightEdgeX() {
		return region.getRegionX() + region.getRegionWidth();
	}
	
	@Override
	public void setPosition(float posX, float posY) {
		// The Actor's own x and y stay unchanged; getPosition returns this vector itself, and
		// changing it does not move the sprite.
		position.x = posX;
		position.y = posY;
		region.setPosition(posX, posY);
	}
	
	public int getRightEdgeY() {
		return region.getRegionY() + region.getRegionHeight();
	}
	
	public Vector2 getPosition() {
		return position;
	}
	
	public void draw(SpriteBatch batch) {
		// The sprite draws at its own stored position and size; Actor transforms and colour are
		// not applied.
		region.draw(batch);
	}

	public Sprite getRegion() {
		return region;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}	
}
