/*
 * Kinds of level object, held in GameObject's type field.
 */
package com.peltara.slashem.Levels;

public enum GameObjectType {
    SPINE,
    PATCH,
    SPINE_GRADIENT,
    SPINE_LIGHTS,
}
