/*
 * Holds a sprite at a stored position; the caller supplies the texture, loaded under path plus
 * .png. load or setSprite must run before draw or setPosition, and setPosition moves the vector
 * and the sprite together.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Patch {

    private Sprite sprite;
    private String path;
    private Vector2 position;

    public Patch(String path) {
        this.path = path;
        position = new Vector2();
    }

    public  void load(Texture t) {
        sprite = new Sprite(t);
    }

    public void draw(SpriteBatch sb) {
        sprite.draw(sb);
    }

    public String getPath() {
        return path;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;

        sprite.setPosition(x, y);
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }
}
