/*
 * Describes a sprite placed at a position relative to a parent identified by name, with an asset
 * path and a width and height paired with the size flag. The sprite itself is not built here and
 * stays null until setSprite is called.
 */
package com.peltara.slashem.Levels;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class Gradient {
    Sprite sprite;
    /**
     * The constructor always replaces this default with its argument.
     */
    Vector2 localPosition = new Vector2(0,0);
    String parentName;
    String path;
    /**
     * Only stored and returned here. Nothing in this class reads it together with width and
     * height.
     */
    boolean size;
    float width, height;

    public Gradient(Vector2 localPosition, String parentName, String path, boolean size, float width, float height) {
        this.localPosition = localPosition;
        this.parentName = parentName;
        this.path = path;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public String getParentName() {
        return parentName;
    }

    public Vector2 getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(Vector2 localPosition) {
        this.localPosition = localPosition;
    }

    public String getPath() {
        return path;
    }

    public boolean isSize() {
        return size;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(boolean size) {
        this.size = size;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
