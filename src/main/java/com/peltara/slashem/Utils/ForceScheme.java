/*
 * Holds a strike direction type, one force vector and a map from body names to per-body vectors;
 * getBodyNames returns the live map, so callers fill it in place.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

public class ForceScheme {

    public enum strikeType {ALL, DOWN, UP, HORIZONTAL,UP_HOR}
    public strikeType sType;
    private Vector2 forceVector;
    private HashMap<String, Vector2> bodyNames;

    public ForceScheme(){

        bodyNames = new HashMap<String, Vector2>();
    }

    public Vector2 getForceVector() {
        return forceVector;
    }

    public void setForceVector(Vector2 forceVector) {
        this.forceVector = forceVector;
    }

    public HashMap<String, Vector2> getBodyNames() {
        return bodyNames;
    }
}
