/*
 * Immutable pair of the emitter names and the effect file path that Level.loadParticles reads from
 * the level's Particles element.
 */
package com.peltara.slashem.Levels;

import com.badlogic.gdx.utils.Array;

public class LevelParticle {

    private Array<String> emmitters = new Array<String>();
    private String path;

    public LevelParticle(Array<String> emmitters, String path) {
        this.emmitters = emmitters;
        this.path = path;
    }

    public Array<String> getEmmitters() {
        return emmitters;
    }

    public String getPath() {
        return path;
    }
}
