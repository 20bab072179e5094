/*
 * Five skeleton body categories, as plain enum constants with no data.
 */
package com.peltara.slashem.Renderers;

public enum SkeletonType {
    WOLF, SPIDER, HUMANOID, CANINE, FLYING
}
