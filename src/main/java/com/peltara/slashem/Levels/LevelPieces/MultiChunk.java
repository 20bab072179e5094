/*
 * Groups consecutive chunks into one strip of equal-width tiles placed side by side from a single
 * position. load attaches each chunk's textures, gives every particle a pooled effect and gives
 * Spine objects their own skeletons from the shared heads. After that, setPosition lays out the
 * tiles, and update and the draw passes forward to each chunk in order. startX and endX record
 * where the starter and ender chunks sit, for callers that test a range within the strip.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.characters.Renatus;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class MultiChunk {

    private Array<RealChunk> chunks;
    private Vector2 position;
    private RealChunk.ChunkType type;
    /**
     * LevelLoop sets this each frame; nothing in this class changes it.
     */
    private boolean active = false;
    private float startX = 0;
    private float endX = 0;

    public MultiChunk(Array<RealChunk> chunks, RealChunk.ChunkType type) {
        this.chunks = chunks;
        this.type = type;
        position = new Vector2();

        // Set startX and endX
        for (RealChunk rc: chunks) {
            // A later starter or ender overwrites an earlier one, and a chunk flagged as both
            // counts only as a starter. With none found, both stay 0.
            if (rc.isStarter()) {
                startX = rc.getX();
            } else if (rc.isEnder()) {
                endX = rc.getX();
            }
        }
    }

    public void load(AssetManager am, ParticlesHead particlesHead, SpineObjectHead spineHead) {
        for (RealChunk rc : chunks) {
            // Textures must already be loaded in the AssetManager under the path plus .png. The
            // chunk's sprite is made here, so the gradient below, which needs its width, has to
            // come after.
            rc.load(am.get(rc.getPath() + ".png", Texture.class));

            if (rc.hasGradient()) {
                rc.getGradient().load(am.get(rc.getGradient().getPath() + ".png", Texture.class), rc.getSprite().getWidth());
            }

            if (rc.hasPatch()) {
                rc.getPatch().load(am.get(rc.getPatch().getPath() + ".png", Texture.class));
            }

            if (rc.hasParticles()) {
                for (Particles p : rc.getParticles()) {
                    // Each particle takes its own effect from the shared pool, and setEmitter
                    // starts it.
                    p.setEmitter(particlesHead.getParticlePool().obtain());
                }
            }

            if (rc.hasSpineObjects()) {
                for (SpineObject o : rc.getSpineObjects()) {
                    // Each object gets a fresh Skeleton and AnimationState built from shared data,
                    // so objects animate independently. Types other than these three are left
                    // without one.
                    if (o.getType().equals(SpineObjectHead.LIGHT)) {
                        // Set spine skeleton and animation state.
                        o.setSkeleton(new Skeleton(spineHead.getLightData()));
                        o.setAnimationState(new AnimationState(spineHead.getLightAnimationData()));
                    } else if (o.getType().equals(SpineObjectHead.TORCH)) {
                        // Set spine skeleton and animation state
                        o.setSkeleton(new Skeleton(spineHead.getTorchData()));
                        o.setAnimationState(new AnimationState(spineHead.getTorchAnimationData()));
                    } else if (o.getType().equals(SpineObjectHead.WHEAT)) {
                        o.setSkeleton(new Skeleton(spineHead.getWheatData()));
                        o.setAnimationState(new AnimationState(spineHead.getWheatAnimationData()));
                    }
                }
                // Runs once per chunk, after all its Spine objects are set up.
                rc.generateWheatPositions();
            }
        }
    }

    public void update(float delta, Renatus r) {
        for (RealChunk rc : chunks) {
            rc.update(delta, r);
        }
    }

    public void draw(SkeletonRenderer sr, SpriteBatch sb) {
        for (RealChunk rc : chunks) {
            rc.draw(sr, sb);
        }
    }

    public void drawOnTop(SkeletonRenderer sr, SpriteBatch sb) {
        for (RealChunk rc : chunks) {
            rc.drawOnTop(sr, sb);
        }
    }

    public void drawParticles(SpriteBatch sb) {
        for (RealChunk rc : chunks) {
            rc.drawParticles(sb);
        }
    }

    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;

        for (int i = 0; i < chunks.size; i++) {
            // Every tile is offset by the first chunk's width, so tiles are taken to be of equal
            // width: with width 512 and x 1000, tiles go at 1000, 1512 and 2024.
            chunks.get(i).setPosition(x + (chunks.get(0).getSprite().getWidth() * i), y);
        }
    }

    public void updateBeforeLevel(float delta) {
        for (RealChunk rc : chunks) {
            rc.updateBeforeLevel(delta);
        }
    }

    public Array<RealChunk> getChunks() {
        return chunks;
    }

    public RealChunk.ChunkType getType() {
        return type;
    }

    public Vector2 getPosition() {
        return position;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public float getStartX() {
        return startX;
    }

    public float getEndX() {
        return endX;
    }
}
