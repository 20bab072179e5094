/*
 * Declares the calls a level piece answers: disposal, an update with or without Renatus, and two
 * draw passes, one for the base layer and one drawn on top.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.peltara.slashem.characters.Renatus;
import com.esotericsoftware.spine.SkeletonRenderer;

public interface LevelPieceRenderer {

    public void dispose();

    public void update(float delta);

    public void update(float delta, Renatus r);

    public void draw(SkeletonRenderer sr, SpriteBatch sb);

    public void drawOnTop(SkeletonRenderer sr, SpriteBatch sb);
}
