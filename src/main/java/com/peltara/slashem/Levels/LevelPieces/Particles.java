/*
 * Wraps one named emitter inside a pooled particle effect, placed at an offset from its chunk.
 * setEmitter must come before setPosition, update or draw, since until then there is no effect.
 * The constructor picks a max count from the name, and draw draws only the emitters whose name
 * matches.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.peltara.slashem.Utils.Proportionizor;

public class Particles {

    private ParticleEffectPool.PooledEffect pooledEffect;
    private Vector2 position;                   // This is position relatively to chunk.
    private Vector2 realPos;                    // This is real position. (position + chunk.position)
    private String name;
    private boolean isOnTopOfSpine;
    private boolean isOnTopOfRenatus;

    public Particles(String name, Vector2 position) {
        this.name = name;
        this.position = position;
        if (realPos == null) {
            realPos = new Vector2();
        }
        /* Set maximums here */
        if (name.equals("smoke_h_01")) {
            // Field initializers run before this body, so smokesMax is already filled here. Names
            // not listed keep max at 0.
            max = smokesMax[SMOKE_01];
        } else if (name.equals("smoke_h_01a")) {
            max = smokesMax[SMOKE_01_A];
        } else if (name.equals("smoke_h_02")) {
            max = smokesMax[SMOKE_02];
        } else if (name.equals("smoke_h_02a")) {
            max = smokesMax[SMOKE_02_A];
        } else if (name.equals("smoke_h_03")) {
            max = smokesMax[SMOKE_03];
        } else if (name.equals("smoke_h_03a")) {
            max = smokesMax[SMOKE_03_A];
        } else if (name.equals("fire")) {
            max = fireMax;
        }
    }

    public Vector2 getPosition() {
        return realPos;
    }

    public void setPosition(float x, float y) {
        // The effect gets the offset scaled to pixels by Proportionizor, while realPos adds the
        // unscaled offset to x and y.
        pooledEffect.setPosition(Proportionizor.calculatePixelValWidth(position.x) + x, Proportionizor.calculatePixelValHeight(position.y) + y);
        realPos.set(position.x + x, position.y + y);
    }

    public void update(float delta) {
        pooledEffect.update(delta);
    }

    public void draw(SpriteBatch sb) {
        for (ParticleEmitter e : pooledEffect.getEmitters()) {
            // The pooled effect carries every emitter of the loaded effect, so only the one named
            // like this object is drawn.
            if (e.getName().equals(name)) {
                e.draw(sb);
            }
        }
    }

    public ParticleEffectPool.PooledEffect getEmitter() {
        return pooledEffect;
    }

    public void setEmitter(ParticleEffectPool.PooledEffect pooledEffect) {
        this.pooledEffect = pooledEffect;
        // start restarts the effect's emitters, so a reused pooled effect begins anew.
        this.pooledEffect.start();
    }

    public String getName() {
        return name;
    }

    /* All the maximum values will be placed here */
    private final int fireMax = 30, SMOKE_01 = 0, SMOKE_01_A = 1, SMOKE_02 = 2, SMOKE_02_A = 3, SMOKE_03 = 4, SMOKE_03_A = 5;
    /**
     * Indexed by the constants above, so SMOKE_02, which is 2, selects 150.
     */
    private final int[] smokesMax = {130, 15, 150, 9, 180, 20};

    // This is a generic max that will be changed to the correct one when needed.
    public int max = 0;

    public boolean isOnTopOfSpine() {
        return isOnTopOfSpine;
    }

    public void setOnTopOfSpine(boolean isOnTopOfSpine) {
        this.isOnTopOfSpine = isOnTopOfSpine;
    }

    public boolean isOnTopOfRenatus() {
        return isOnTopOfRenatus;
    }

    public void setOnTopOfRenatus(boolean isOnTopOfRenatus) {
        this.isOnTopOfRenatus = isOnTopOfRenatus;
    }
}
