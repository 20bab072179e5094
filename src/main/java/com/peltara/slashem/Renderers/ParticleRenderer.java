/*
 * Drives a level's ambient particle emitters (glowworms, mist, drops, leaves, moths, snow),
 * keeping them anchored to the camera and to the Renatus r as the view scrolls. load takes the
 * effect from the AssetManager and keeps only the emitters the level names. updateBeforeLevel
 * pre-warms some of them so particles are already spread out when play starts. Each frame, update
 * moves every recognised emitter to a camera-relative anchor and advances it, then draw and
 * drawOnTop split the emitters between two draw passes by name. Level numbers pick special cases:
 * 14 pins every emitter to the view's bottom-left, and 17 draws the whole effect as a sky. The
 * turnOnRedGlowWorms flag decides whether one emitter keeps advancing.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.characters.Renatus;

public class ParticleRenderer implements Renderer {

    /**
     * Whole effect from the asset manager, scaled once in load; updateSkyLevel17 and
     * drawSkyLevel17 move and draw it as one unit instead of emitter by emitter.
     */
    ParticleEffect particleEffect;
    long tStart;
    /**
     * Emitters the level asked for, in the level's listed order; updateBeforeLevel reads indexes 0
     * and 1 by position, so that order decides which pre-warm branches fire.
     */
    Array<ParticleEmitter> emitters = new Array<ParticleEmitter>();
    Array<Vector2> positions = new Array<Vector2>();
    /**
     * Gates only the glowworms_red02 emitter in update: while false it is neither moved nor
     * advanced, yet draw still renders its existing particles, so they appear frozen in place.
     */
    boolean turnOnRedGlowWorms = true;
    boolean updated = false;
    boolean timerSet = false;
    int cMax = 0;
    Renatus r;
    OrthographicCamera camera;
    Level level;
    SpriteBatch spriteBatch;

    // indexes for emitterNames[]
    private final int glowworms = 0;
    private final int glowworms_red = 1;
    private final int mist = 2;
    private final int glowworms_red02 = 3;
    private final int drops = 4;
    private final int drops_blurred = 5;
    private final int splash = 6;
    private final int occasional_drops = 7;
    private final int leaves_01 = 8;
    private final int leaves_02 = 9;
    private final int leaves_blurred = 10;
    private final int leaves_blurred_02 = 11;
    private final int moth_01 = 12;
    private final int moth_02 = 13;
    private final int snow = 14;
    private final int snow_02 = 15;
    private final int snow_03 = 16;


    /**
     * Order must match the index constants above; index 3 holds "02_glowworms_red" while its
     * constant is named glowworms_red02, so lookups go by index, not by the constant's spelling.
     */
    private final String[] emitterNames = {"glowworms", "glowworms_red", "mist", "02_glowworms_red", "drops", "drops_blurred", "splash", "occasional_drops", "leaves_01", "leaves_02", "leaves_blurred", "leaves_blurred_02", "moth_01", "moth_02", "snow", "snow_02", "snow_03"};


    /**
     * Only stores references; emitters stays empty and particleEffect null until load runs, so
     * load must come before updateBeforeLevel, which reads index 0.
     */
    public ParticleRenderer(Level level, SpriteBatch spriteBatch, OrthographicCamera camera, Renatus r) {
        this.r = r;
        this.camera = camera;
        this.level = level;
        this.spriteBatch = spriteBatch;

    }

    @Override
    public void load(AssetManager manager) {

        // AssetManager.get throws if the effect at this path was not loaded beforehand;
        // scaleEffect changes the shared effect itself, so calling load again would scale it again
        // and add the emitters a second time.
        particleEffect = manager.get(level.getLp().getPath(), ParticleEffect.class);
        particleEffect.scaleEffect(Proportionizor.particlesScaleX());
        if (level.getLp().getEmmitters().size > 0) {
            // Each name is looked up in the effect by findEmitter; emitters the level does not
            // name stay in the effect but are never updated or drawn by this class.
            for (String s : level.getLp().getEmmitters()) {
                emitters.add(particleEffect.findEmitter(s));
            }
        }

    }


    public void update(float delta) {

        // Level 14 ignores names and pins every emitter to the view's left edge at y 0; with
        // camera x 800 and viewport width 1280 the anchor is (160, 0).
        if (level.getLevelNumber() == 14) {

            for (ParticleEmitter e : emitters) {

                    e.setPosition(camera.position.x - camera.viewportWidth*0.5f, 0);
                    e.update(delta);

            }

        }

        else {


            // Each named emitter gets a camera-tied anchor and is then advanced by delta: falling
            // particles start at the top-left of the view, glowworms and moths at mid height, and
            // names not listed here are neither moved nor advanced.
            for (ParticleEmitter e : emitters) {


                if (e.getName().equals(emitterNames[drops])) {
                    if (level.getLevelNumber() == 5) {
                        // On level 5 both drop emitters start further right by a width that
                        // Proportionizor derives from 100, so the rain begins that far in from the
                        // left edge.
                        e.setPosition(camera.position.x - camera.viewportWidth * 0.5f + Proportionizor.calculatePixelValWidth(100), camera.viewportHeight);
                        e.update(delta);
                    } else {
                        e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                        e.update(delta);
                    }
                } else if (e.getName().equals(emitterNames[drops_blurred])) {
                    if (level.getLevelNumber() == 5) {
                        e.setPosition(camera.position.x - camera.viewportWidth * 0.5f + Proportionizor.calculatePixelValWidth(100), camera.viewportHeight);
                        e.update(delta);
                    } else {
                        e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                        e.update(delta);
                    }
                } else if (e.getName().equals(emitterNames[splash])) {
                    if (level.getLevelNumber() == 12 || level.getLevelNumber() == 7) {
                        // splash is not updated on these levels
                    } else {
                        // Splash follows the camera horizontally but the Renatus r vertically, so
                        // it stays at the character's height while the view scrolls.
                        e.setPosition(camera.position.x, r.getPosition().y);
                        e.update(delta);
                    }
                } else if (e.getName().equals(emitterNames[glowworms])) {
                    e.setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[glowworms_red])) {
                    e.setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[glowworms_red02])) {
                    if (turnOnRedGlowWorms) {
                        e.setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                        e.update(delta);
                    }
                } else if (e.getName().equals(emitterNames[mist])) {
                    // Mist sits at the view's left edge, a scaled 100 units above the Renatus r,
                    // and follows its vertical position every frame.
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, r.getPosition().y + Proportionizor.calculatePixelValHeight(100));
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[occasional_drops])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[leaves_01])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);

                } else if (e.getName().equals(emitterNames[leaves_02])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);

                } else if (e.getName().equals(emitterNames[leaves_blurred])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);

                } else if (e.getName().equals(emitterNames[leaves_blurred_02])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);

                } else if (e.getName().equals(emitterNames[moth_01])) {
                    e.setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                    e.update(delta);

                } else if (e.getName().equals(emitterNames[moth_02])) {
                    e.setPosition(camera.position.x,camera.viewportHeight*0.5f);
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[snow])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[snow_02])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);
                } else if (e.getName().equals(emitterNames[snow_03])) {
                    e.setPosition(camera.position.x - camera.viewportWidth * 0.5f, camera.viewportHeight);
                    e.update(delta);
                }

            }

        }
    }


    /**
     * Pre-warms emitters before play: each loop restarts the emitter and steps it by delta until
     * getActiveCount reaches its target, so the scene opens already full of particles; a small
     * delta means many iterations. Only index 0 is checked for glowworms, glowworms_red or mist,
     * and only index 1 for glowworms_red02.
     */
    public void updateBeforeLevel(float delta) {



            // Index 0 is read without a size check, so at least one emitter must have been loaded.
            if (emitters.get(0).getName().equals(emitterNames[glowworms])) {
                while (emitters.get(0).getActiveCount() < 55) {
                    emitters.get(0).setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                    emitters.get(0).start();
                    emitters.get(0).update(delta);
                }

            } else if (emitters.get(0).getName().equals(emitterNames[glowworms_red])) {
                while (emitters.get(0).getActiveCount() < 30) {
                    emitters.get(0).setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                    emitters.get(0).start();
                    emitters.get(0).update(delta);

                }


            } else if (emitters.get(0).getName().equals(emitterNames[mist])) {
                while (emitters.get(0).getActiveCount() < 40) {
                    emitters.get(0).setPosition(camera.position.x - camera.viewportWidth * 0.5f, r.getPosition().y + Proportionizor.calculatePixelValHeight(100));
                    emitters.get(0).start();
                    emitters.get(0).update(delta);
                }
            }


        // Index 1 is tried only when a second emitter exists, and only for the red glowworm
        // variant.
        if (emitters.size > 1 && emitters.get(1).getName().equals(emitterNames[glowworms_red02])) {
            while (emitters.get(1).getActiveCount() < 15) {
                emitters.get(1).setPosition(camera.position.x, camera.viewportHeight * 0.5f);
                emitters.get(1).start();
                emitters.get(1).update(delta);
            }

        }
        // Per-level targets follow: level 8 fills leaves, levels 10 and 11 snow, level 9 every
        // emitter regardless of name, level 17 the sky emitters; other levels get only the index 0
        // and 1 checks above.
        if(level.getLevelNumber() == 8){
            for(ParticleEmitter e:emitters){
                if(e.getName().equals(emitterNames[leaves_01])) {
                    while (e.getActiveCount() < 50) {
                       e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }
                else if(e.getName().equals(emitterNames[leaves_02])){
                    while (e.getActiveCount() < 5) {
                        e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }
                else if(e.getName().equals(emitterNames[leaves_blurred])){
                    while (e.getActiveCount() < 16) {
                        e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }
                else if(e.getName().equals(emitterNames[leaves_blurred_02])){
                    while (e.getActiveCount() < 3) {
                        e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }
            }
        }
        else if(level.getLevelNumber() == 10 || level.getLevelNumber() == 11){
            for(ParticleEmitter e : emitters){
                if(e.getName().equals(emitterNames[snow])){
                    while (e.getActiveCount() < 20) {
                        e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }
                else if(e.getName().equals(emitterNames[snow_02])){
                    while (e.getActiveCount() < 9) {
                        e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }
                else if(e.getName().equals(emitterNames[snow_03])){
                    while (e.getActiveCount() < 60) {
                        e.setPosition(camera.position.x - camera.viewportWidth*0.5f,camera.viewportHeight);
                        e.start();
                        e.update(delta);
                    }
                }

            }
        }

        else if(level.getLevelNumber() == 9){
            for(ParticleEmitter e : emitters){

                // No name test here: every emitter of level 9 is stepped until 34 particles are
                // alive, anchored at the view's mid height.
                while(e.getActiveCount()<34) {
                    e.setPosition(camera.position.x, camera.viewportHeight*0.5f);
                    e.start();
                    e.update(delta);
                }
            }

        }
        else if(level.getLevelNumber() == 17){
            for(ParticleEmitter e : emitters){

                // Sky emitters are anchored at x 0 and 35 percent of the viewport height, the same
                // point drawSkyLevel17 uses.
                if(e.getName().equals("sky_d")) {

                    while (e.getActiveCount() < 140) {
                        e.setPosition(0, camera.viewportHeight * 0.35f);
                        e.start();
                        e.update(delta);
                    }
                }
                else if (e.getName().equals("sky_d_01")){
                    while (e.getActiveCount() < 50) {
                        e.setPosition(0, camera.viewportHeight * 0.35f);
                        e.start();
                        e.update(delta);
                    }
                }
            }

        }



            // Records on the level that pre-warming has run.
            level.setUpdatedParticlesBeforeLevel(true);


    }

    /**
     * Moves the whole effect to the camera's x at 85 percent of the viewport height.
     */
    public void updateSkyLevel17(){
        particleEffect.setPosition(camera.position.x,camera.viewportHeight*0.85f);
    }

    public void drawSkyLevel17(float delta,float x){
        // This overrides any position set by updateSkyLevel17. ParticleEffect.draw with a delta
        // advances the effect before drawing it.
        particleEffect.setPosition(0,camera.viewportHeight*0.35f);
        particleEffect.draw(spriteBatch,delta);

    }

    /**
     * Second draw pass: on level 14 every emitter, elsewhere only the named subset, which includes
     * drops_blurred and mist that draw skips. Calls draw without delta, so nothing advances here;
     * movement comes from update.
     */
    public void drawOnTop(float delta) {

        if (level.getLevelNumber() == 14) {

            for (ParticleEmitter e : emitters) {

                e.draw(spriteBatch);

            }
        }

        else {

            for (ParticleEmitter e : emitters) {
                if (e.getName().equals(emitterNames[drops_blurred])) {

                    e.draw(spriteBatch);

                } else if (e.getName().equals(emitterNames[leaves_blurred])) {
                    e.draw(spriteBatch);
                } else if (e.getName().equals(emitterNames[occasional_drops])) {

                    e.draw(spriteBatch);

                } else if (e.getName().equals(emitterNames[leaves_02])) {

                    e.draw(spriteBatch);

                } else if (e.getName().equals(emitterNames[leaves_blurred_02])) {

                    e.draw(spriteBatch);

                } else if (e.getName().equals(emitterNames[moth_02])) {

                    e.draw(spriteBatch);

                } else if (e.getName().equals(emitterNames[snow_02])) {

                    e.draw(spriteBatch);

                } else if (e.getName().equals(emitterNames[mist])) {

                    e.draw(spriteBatch);

                }
            }

        }
    }

    @Override
    public void draw(float delta) {


        // Draws by name: both red glowworm emitters always, and every other emitter except
        // drops_blurred, mist and one named "circles", which get no draw call in this pass.
        for (ParticleEmitter e : emitters) {
            if(e.getName().equals(emitterNames[glowworms_red02]) || e.getName().equals(emitterNames[glowworms_red])){
                e.draw(spriteBatch);

            }
            else if(!e.getName().equals(emitterNames[drops_blurred]) && !e.getName().equals("circles") && !e.getName().equals(emitterNames[mist])) {
                e.draw(spriteBatch);

            }
            else if(e.getName().equals(emitterNames[leaves_01])){
                    e.draw(spriteBatch, delta);
            }

            else if(e.getName().equals(emitterNames[moth_01])){
                e.draw(spriteBatch,delta);
            }
            else if(e.getName().equals(emitterNames[snow])){
                e.draw(spriteBatch,delta);
            }
            else if(e.getName().equals(emitterNames[snow_03])){
                e.draw(spriteBatch,delta);
            }

        }

    }



    /**
     * Releases nothing; the effect came from the AssetManager passed to load.
     */
    @Override
    public void dispose() {

    }

    public boolean isTurnOnRedGlowWorms() {
        return turnOnRedGlowWorms;
    }

    /**
     * Takes effect on the next update call; particles already alive stay where they are while the
     * flag is false.
     */
    public void setTurnOnRedGlowWorms(boolean turnOnRedGlowWorms) {
        this.turnOnRedGlowWorms = turnOnRedGlowWorms;
    }


}
