/*
 * Keeps a row of level strips laid end to end and recycles them around Renatus so the row follows
 * him. Each update marks a strip active when it overlaps a window of two screen widths on either
 * side of him. It then moves an inactive strip at either end of the array to the opposite end, and
 * updates only active strips. The draw passes also skip inactive strips, while
 * loadParticlesBeforeLevel advances every strip.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.MainMenu;
import com.esotericsoftware.spine.SkeletonRenderer;

public class LevelLoop {

    /**
     * Ordered left to right, and update reorders this same array in place, so index order must
     * match x order for the wrap positioning to hold.
     */
    private Array<MultiChunk> multiChunks;
    private boolean loadedParticles = false;

    public LevelLoop(Array<MultiChunk> mcs) {
        this.multiChunks = mcs;
    }

    public void update(float delta, Renatus r, OrthographicCamera camera) {
        for (int i = 0, n = multiChunks.size; i < n; i++) {
            // Set active or not.
            if (multiChunks.get(i).getPosition().x < r.getPosition().x + (MainMenu.WIDTH * 2.0f)) {
                // A strip's span is its chunk count times the first chunk's sprite width. If WIDTH
                // were 800 and Renatus stood at x 1000, a strip is active when it starts left of
                // 2600 and ends right of -600.
                if (multiChunks.get(i).getPosition().x + (multiChunks.get(i).getChunks().size * multiChunks.get(i).getChunks().get(0).getSprite().getWidth()) > r.getPosition().x - (MainMenu.WIDTH * 2.0f)) {
                    multiChunks.get(i).setActive(true);
                } else {
                    multiChunks.get(i).setActive(false);
                }
            } else {
                multiChunks.get(i).setActive(false);
            }

            // Only inactive chunks are moved around.
            if (!multiChunks.get(i).isActive()) {
                // Move last chunk to beginning of list and set its proper position.
                if (i == multiChunks.size - 1) {
                    // The moved strip is placed one span left of the strip now at index 1, so the
                    // row stays contiguous, and continue skips the update because the strip is
                    // inactive.
                    multiChunks.insert(0, multiChunks.removeIndex(multiChunks.size - 1));
                    multiChunks.get(0).setPosition(multiChunks.get(1).getPosition().x - multiChunks.get(i).getChunks().get(0).getSprite().getWidth() * multiChunks.get(0).getChunks().size, 0);
                    continue;
                } // Move first chunk to end of list and set its proper position.
                else if (i == 0) {
                    // Placed right after the strip now second to last, one span further along.
                    multiChunks.add(multiChunks.removeIndex(0));
                    multiChunks.get(multiChunks.size - 1).setPosition(multiChunks.get(multiChunks.size - 2).getPosition().x + multiChunks.get(i).getChunks().get(0).getSprite().getWidth() * multiChunks.get(multiChunks.size - 2).getChunks().size, 0);
                    // The next chunk is first now: it is checked at this index, and the loop
                    // stops before the moved one.
                    i--;
                    n--;
                    continue;
                }
            }

            // Update.
            if (multiChunks.get(i).isActive()) {
                multiChunks.get(i).update(delta, r);

                // On levels 7 and 8 every active U01 strip writes the flag, so when several are
                // active the last one in array order decides it.
                if (Level.levelNumber == 8 || Level.levelNumber == 7) {
                    if (multiChunks.get(i).getType().equals(RealChunk.ChunkType.U01)) {
                        // Renatus has particles turned off while his x lies between the strip
                        // position plus startX and the position plus endX plus the strip span.
                        if (r.getPosition().x > multiChunks.get(i).getPosition().x + multiChunks.get(i).getStartX() &&
                                r.getPosition().x < multiChunks.get(i).getPosition().x + multiChunks.get(i).getEndX() +
                                        multiChunks.get(i).getChunks().size * multiChunks.get(i).getChunks().get(0).getSprite().getWidth()) {
                            r.particlesOff = true;
                        } else {
                            r.particlesOff = false;
                        }
                    }
                }
            }


        }
    }

    public void draw(SkeletonRenderer sr, SpriteBatch sb) {
        for (MultiChunk mc : multiChunks) {
            if (mc.isActive())
                mc.draw(sr, sb);
        }
    }

    public void drawOnTop(SkeletonRenderer sr, SpriteBatch sb) {
        for (MultiChunk mc : multiChunks) {
            if (mc.isActive())
                mc.drawOnTop(sr, sb);
        }
    }

    public void drawParticles(SpriteBatch sb) {
        for (MultiChunk mc : multiChunks) {
            if (mc.isActive()) {
                mc.drawParticles(sb);
            }
        }
    }

    /**
     * Unlike update, this advances every strip whether active or not, then records that particles
     * were preloaded.
     */
    public void loadParticlesBeforeLevel(float delta) {
        for (int i = 0; i < multiChunks.size; i++) {
            multiChunks.get(i).updateBeforeLevel(delta);
        }
        loadedParticles = true;
    }

    public boolean isLoadedParticles() {
        return loadedParticles;
    }
}
