/*
 * Represents one level segment: a background sprite plus optional particles, Spine skeletons, a
 * gradient and a patch. setPosition moves all of them together, and three passes (draw,
 * drawParticles, drawOnTop) draw them so that the caller can put other content between the passes.
 * Each frame, update advances the skeletons, steps the particles near Renatus and steers a panned
 * waterfall sound through GameScreen.player, using one isPlaying flag shared by every waterfall
 * check in the chunk. load must run before positioning, drawing or disposal, and gradient and
 * patch must be set whenever their flags are true.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.esotericsoftware.spine.SkeletonRenderer;

public class RealChunk implements LevelPieceRenderer {
    private Sprite sprite;
    private String path;
    /**
     * The has* flags are fixed at construction and gate every loop and call on the matching
     * member, so a member whose flag is false is never touched.
     */
    private boolean hasParticles;
    private boolean hasGradient;
    private boolean hasSpineObjects;
    private boolean hasPatch;
    /**
     * Chooses which pass draws the sprite: draw when false, drawOnTop when true.
     */
    private boolean isOnTop;
    private Array<SpineObject> spineObjects;
    private Array<Particles> particles;
    private Vector2 position;
    private Array<Vector2> wheatPositions;
    private Gradient gradient;
    private Patch patch;
    /**
     * Derived from the path in setPath; it stays null if no pattern has matched.
     */
    private RealChunk.ChunkType chunkType;
    private boolean starter;
    private boolean ender;
    /**
     * Horizontal value kept apart from position; setX and getX never touch position or the
     * children.
     */
    private float X = 0;
    /**
     * Last pan sent to the player: 0 to 1 while the waterfall is ahead of Renatus and 0 to -1
     * while it is behind him, nearer 0 as he gets closer.
     */
    private float pan = 0;
    /**
     * True between a playPanLevel call and the matching stopPan; it decides whether the next
     * in-range tick starts the sound or only adjusts its pan.
     */
    private boolean isPlaying = false;

    /**
     * Only the arrays for enabled features are created; with a flag false, the matching getter
     * returns null.
     */
    public RealChunk(boolean hasParticles, boolean hasGradient, boolean hasSpineObjects, boolean hasPatch, boolean isOnTop) {
        this.hasParticles = hasParticles;
        this.hasGradient = hasGradient;
        this.hasSpineObjects = hasSpineObjects;
        this.hasPatch = hasPatch;
        this.isOnTop = isOnTop;
        if(hasSpineObjects) {
            spineObjects = new Array<>();
        }
        if(hasParticles) {
            particles = new Array<>();
        }
        position = new Vector2();
        isPlaying = false;
    }

    /**
     * Must run before setPosition, draw or dispose, which all use the sprite.
     */
    public void load(Texture t) {
        sprite = new Sprite(t);
    }

    @Override
    public void dispose() {
        // The chunk owns its texture: disposal releases the one passed to load.
        sprite.getTexture().dispose();
    }

    @Override
    public void draw(SkeletonRenderer skeletonRenderer, SpriteBatch batch) {
        // Back pass: the sprite when not on top, then particles flagged neither onTopOfSpine nor
        // onTopOfRenatus, then spine objects not on top, so these skeletons cover those particles.
        if(!isOnTop) {
            sprite.draw(batch);
        }
        if(hasParticles) {
            for(Particles p : particles) {
                if(!p.isOnTopOfSpine() && !p.isOnTopOfRenatus()) {
                    p.draw(batch);
                }
            }
        }
        if(hasSpineObjects) {
            for(SpineObject s : spineObjects) {
                if(!s.isOnTop()) {
                    s.draw(skeletonRenderer, batch);
                }
            }
        }
    }

    /**
     * Middle pass for particles flagged onTopOfSpine but not onTopOfRenatus, then the patch; a
     * particle flagged both is drawn by none of the three passes.
     */
    public void drawParticles(SpriteBatch batch) {
        if(hasParticles) {
            for(Particles p : particles) {
                if(p.isOnTopOfSpine() && !p.isOnTopOfRenatus()) {
                    p.draw(batch);
                }
            }
        }
        if(hasPatch) {
            patch.draw(batch);
        }
    }

    /**
     * This prewarms each emitter whose name equals its Particles name, adding a particle and
     * stepping it until at least half of p.max, or of the emitter's own cap if lower, are alive.
     * For example, max 40 leaves at least 20 active, so the effect doesn't start from empty.
     */
    public void updateBeforeLevel(float delta) {
        if(hasParticles) {
            for(Particles p : particles) {
                for(ParticleEmitter e : p.getEmitter().getEmitters()) {
                    if(e.getName().equals(p.getName())) {
                        // If the lower cap halves to zero the loop doesn't run; each pass adds one
                        // particle and steps the emitter by delta.
                        while(e.getActiveCount() < Math.min(p.max, e.getMaxParticleCount()) / 2) {
                            e.addParticle();
                            e.update(delta);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void drawOnTop(SkeletonRenderer skeletonRenderer, SpriteBatch batch) {
        // Front pass: the on-top sprite, on-top skeletons, particles flagged onTopOfRenatus only,
        // and the gradient last so it covers everything else in the chunk.
        if(isOnTop) {
            sprite.draw(batch);
        }
        if(hasSpineObjects) {
            for(SpineObject s : spineObjects) {
                if(s.isOnTop()) {
                    s.draw(skeletonRenderer, batch);
                }
            }
        }
        if(hasParticles) {
            for(Particles p : particles) {
                if(!p.isOnTopOfSpine() && p.isOnTopOfRenatus()) {
                    p.draw(batch);
                }
            }
        }
        if(hasGradient) {
            gradient.draw(batch);
        }
    }

    /**
     * Does nothing; chunk work needs Renatus and goes through the two-argument overload.
     */
    @Override
    public void update(float delta) {}

    @Override
    public void update(float delta, Renatus renatus) {
        if(hasSpineObjects) {
            for(SpineObject s : spineObjects) {
                s.update(delta);
            }
        }
        if(hasParticles) {

            for(Particles p : particles) {
                // Particles are only stepped while strictly within x(1000) of Renatus
                // horizontally, so distant effects stay frozen.
                if(renatus.getPosition().x + x(1000) > p.getPosition().x && renatus.getPosition().x - x(1000) < p.getPosition().x) {
                    p.update(delta);
                }
                // Outside level 3 every particle is passed on, so several waterfalls drive the
                // same isPlaying flag and each sees the state the previous one left.
                if(Level.levelNumber != 3) {
                    updateSoundGenral(renatus, p);
                }
            }
            //on level 3 only the first waterfall drives the panned sound
            if(Level.levelNumber == 3) {
                for(Particles p : particles) {
                    if(p.getName().contains("waterfall")) {
                        // When the waterfall is ahead of Renatus the window is x(1000); when it is
                        // behind him the window is x(1280). Example with x returning its input:
                        // waterfall at 1400 and Renatus at 1000 give pan = 400 / 1000 = 0.4 and
                        // 0.6 for the other argument.
                        if(renatus.getPosition().x + x(1000) >= p.getPosition().x && p.getPosition().x > renatus.getPosition().x) {
                            //Renatus is to the left
                            if (!isPlaying) {
                                // The first in-range tick starts at full pan whatever the
                                // distance; later ticks compute the pan from the distance.
                                pan = 1;
                                // The last argument is whether this chunk's path contains "u010".
                                GameScreen.player.playPanLevel(pan,1 - pan, path.contains("u010"));
                                isPlaying = true;
                            }
                            else {
                                pan = (p.getPosition().x - renatus.getPosition().x) / x(1000);
                                System.out.println("pan: " + pan);
                                GameScreen.player.setPan(pan, 1 - pan, path.contains("u010"));
                            }
                        }
                        else if (renatus.getPosition().x - x(1280) <= p.getPosition().x && renatus.getPosition().x > p.getPosition().x) {
                            //Renatus is to the right
                            if (!isPlaying) {
                                pan = -1;
                                GameScreen.player.playPanLevel(pan, 1 - (pan * -1), path.contains("u010"));
                                isPlaying = true;
                            }
                            else {
                                // Example with x returning its input: Renatus 640 past the
                                // waterfall gives pan = -(640 / 1280) = -0.5 and 1 - 0.5 = 0.5 for
                                // the other argument.
                                pan = ((renatus.getPosition().x - p.getPosition().x) / x(1280)) * -1;
                                System.out.println("pan: " + pan);
                                GameScreen.player.setPan(pan, 1 - (pan * -1), path.contains("u010"));
                            }
                        }
                        else {
                            // Leaving both windows stops the sound once and clears the flag, so
                            // coming back in range restarts it.
                            if(isPlaying) {
                                GameScreen.player.stopPan(path.contains("u010"));
                                isPlaying = false;
                            }
                        }
                        // On level 3 only the first particle whose name contains "waterfall" is
                        // checked.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same pan logic as the level 3 branch, but with an x(1280) window on both sides and the last
     * player argument always true. Example with x returning its input: waterfall at 1960 and
     * Renatus at 1000 give pan 960 / 1280 = 0.75 and 0.25 for the other argument.
     */
    private void updateSoundGenral(Renatus renatus, Particles p) {
        if(p.getName().contains("waterfall")) {
            if(renatus.getPosition().x + x(1280) >= p.getPosition().x && p.getPosition().x > renatus.getPosition().x) {
                //Renatus is to the left
                if (!isPlaying) {
                    pan = 1;
                    GameScreen.player.playPanLevel(pan,1 - pan, true);
                    isPlaying = true;
                }
                else {
                    pan = (p.getPosition().x - renatus.getPosition().x) / x(1280);
                    System.out.println("pan: " + pan);
                    GameScreen.player.setPan(pan, 1 - pan, true);
                }
            }

            else if(renatus.getPosition().x - x(1280) <= p.getPosition().x && renatus.getPosition().x > p.getPosition().x) {
                //Renatus is to the right
                if (!isPlaying) {
                    pan = -1;
                    GameScreen.player.playPanLevel(pan,1 - (pan * -1), true);
                    isPlaying = true;
                }
                else {
                    pan = ((renatus.getPosition().x - p.getPosition().x) / x(1280)) * -1;
                    System.out.println("pan: " + pan);
                    GameScreen.player.setPan(pan, 1 - (pan * -1), true);
                }
            }
            else {
                if(isPlaying) {
                    GameScreen.player.stopPan(true);
                    isPlaying = false;
                }
            }
        }
    }


    /**
     * Scales a horizontal distance through Proportionizor, so every distance threshold in this
     * class follows that scaling.
     */
    private float x(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }

    public Vector2 getPosition() {
        return position;
    }

    /**
     * Hands the same chunk origin to every child; spine objects add their own scaled offset to it.
     */
    public void setPosition(float x, float y) {
        position.set(x, y);
        sprite.setPosition(x, y);
        if(hasParticles) {
            for(Particles p : particles) {
                p.setPosition(x, y);
            }
        }
        if(hasSpineObjects) {
            for(SpineObject o : spineObjects) {
                o.setPosition(x, y);
            }
        }
        if(hasGradient) {
            gradient.setPosition(x, y);
        }
        if(hasPatch) {
            patch.setPosition(x, y);
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Checks run in order, so a path matching both "/m" and "/u01" is typed M. A path matching
     * none leaves the type as it was, and S is never chosen here.
     */
    public void setPath(String path) {
        this.path = path;
        if(this.path.contains("/m")) {
            setChunkType(ChunkType.M);
        } else if(this.path.contains("/u01")) {
            setChunkType(ChunkType.U01);
        } else if(this.path.contains("/u02")) {
            setChunkType(ChunkType.U02);
        } else if(this.path.contains("/r")) {
            setChunkType(ChunkType.R);
        }
    }

    public boolean hasParticles() {
        return hasParticles;
    }

    public boolean hasPatch() {
        return hasPatch;
    }

    public boolean hasSpineObjects() {
        return hasSpineObjects;
    }

    public boolean hasGradient() {
        return hasGradient;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    public Patch getPatch() {
        return patch;
    }

    public void setPatch(Patch patch) {
        this.patch = patch;
    }

    public Array<SpineObject> getSpineObjects() {
        return spineObjects;
    }

    public Array<Particles> getParticles() {
        return particles;
    }

    public Array<Vector2> getWheatPositions() {
        return wheatPositions;
    }

    /**
     * Requires spine objects enabled and a loaded sprite. Each wheat offset gets x from 0 to the
     * sprite width and y from -200 to just under -20; for example, random values 300 and 90 give
     * (300, -110). The offset reaches the skeleton only on the next setPosition.
     */
    public void generateWheatPositions() {
        for(SpineObject obj : spineObjects) {
            if(obj.getType().equals(SpineObjectHead.WHEAT)) {
                Vector2 v = new Vector2(MathUtils.random((int)sprite.getWidth()), -200 + MathUtils.random(180f));
                obj.getPosition().set(v);
            }
        }
    }

    public RealChunk.ChunkType getChunkType() {
        return chunkType;
    }

    public void setChunkType(RealChunk.ChunkType chunkType) {
        this.chunkType = chunkType;
    }

    public boolean isStarter() {
        return starter;
    }

    public void setStarter(boolean starter) {
        this.starter = starter;
    }

    public boolean isEnder() {
        return ender;
    }

    public void setEnder(boolean ender) {
        this.ender = ender;
    }

    public float getX() {
        return X;
    }

    public void setX(float x) {
        this.X = x;
    }

    public enum ChunkType {
        M,
        U01,
        U02,
        S,
        R
    }
}
