/*
 * Contract for renderers: load their assets, draw each frame, release resources.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;

public interface Renderer {
    void load(AssetManager assetManager);

    void draw(float delta);

    void dispose();
}
