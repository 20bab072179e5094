package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A foreground overlay drawn over a chunk, loaded from path + ".png" and stretched to the
 * chunk's width.
 */
public class Gradient {

    private Sprite sprite;
    private String path;

    public Gradient(String path) {
        this.path = path;
    }

    public void load(Texture t, float width) {
        sprite = new Sprite(t);
        sprite.setSize(width, sprite.getHeight());
    }

    public void draw(SpriteBatch sb) {
        sprite.draw(sb);
    }

    public String getPath() {
        return path;
    }

    /**
     * load must run before this, since the sprite is created there.
     */
    public void setPosition(float x, float y) {
        sprite.setPosition(x, y);
    }
}
