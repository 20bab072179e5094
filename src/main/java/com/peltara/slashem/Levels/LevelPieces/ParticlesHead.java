/*
 * Holds a level's shared particle effect and a pool of copies handed out to each Particles.
 * setPath must be called before load, and getParticlePool returns null until load runs.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Utils.Proportionizor;

public class ParticlesHead {

    private String path;
    private Array<String> emitterNames;
    private ParticleEffect particleEffect;
    private ParticleEffectPool particlePool;

    public ParticlesHead(Array<String> names) {
        this.emitterNames = names;
    }

    public void load(AssetManager assetManager) {
        particleEffect = assetManager.get(path, ParticleEffect.class);
        // Scaled once before the pool is built, so every pooled copy carries the scale.
        particleEffect.scaleEffect(Proportionizor.particlesScaleX());
        // The pool starts with room for 5 and keeps at most 30 freed effects.
        particlePool = new ParticleEffectPool(particleEffect, 5, 30);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Array<String> getEmitterNames() {
        return emitterNames;
    }

    public ParticleEffectPool getParticlePool() {
        return particlePool;
    }
}
