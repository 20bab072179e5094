package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A background fixed to the screen, loaded from path + ".png" and drawn behind the chunks,
 * with an optional gradient drawn over everything.
 */
public class StaticChunk {

    private Sprite sprite;
    private String path;
    private boolean hasGradient;
    private Gradient gradient;

    public StaticChunk(String path, boolean hasGradient) {
        this.path = path;
        this.hasGradient = hasGradient;
    }

    public void load(Texture t) {
        sprite = new Sprite(t);
    }

    public void draw(SpriteBatch sb) {
        sprite.draw(sb);
    }

    /**
     * load must run before this. The gradient, when there is one, moves with the sprite.
     */
    public void setPosition(float x, float y) {
        sprite.setPosition(x, y);
        if (hasGradient) {
            gradient.setPosition(x, y);
        }
    }

    public String getPath() {
        return path;
    }

    public boolean isHasGradient() {
        return hasGradient;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }
}
