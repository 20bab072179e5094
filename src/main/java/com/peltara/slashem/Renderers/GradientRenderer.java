/*
 * Gives each gradient a sprite made from the texture at its path plus ".png", which the asset
 * manager must already have loaded. width is left holding the last gradient's width, and draw and
 * dispose do nothing.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Gradient;

public class GradientRenderer implements Renderer {

    private Array<Gradient> gradients;
    boolean size;
    float width;
    float height;

    public GradientRenderer(Array<Gradient> gradients){
        this.gradients = gradients;
    }

    @Override
    public void load(AssetManager assetManager) {

        for(Gradient gradient : gradients){
            gradient.setSprite(new Sprite(assetManager.get(gradient.getPath()+".png", Texture.class)));
            width = gradient.getWidth();
        }
    }

    @Override
    public void draw(float delta) {

    }

    @Override
    public void dispose() {

    }
}
