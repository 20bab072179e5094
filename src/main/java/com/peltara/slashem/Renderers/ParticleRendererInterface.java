/*
 * Declares a particle renderer in which the caller passes the level at load time and the sprite
 * batch on every draw, with mobs added and removed by call.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.characters.Mob;

public interface ParticleRendererInterface {

    public void load(AssetManager manager, Level level);

    public void update(float delta);

    public void draw(float delta, SpriteBatch spriteBatch);

    public void drawOnTop(float delta, SpriteBatch spriteBatch);

    public void removeMob(Mob mob);

    public void addMob(Mob mob);

    public void dispose();

}
