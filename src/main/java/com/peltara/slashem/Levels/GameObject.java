/*
 * Holds the description of one level object: its kind, name, spawn limits, asset paths, skin names
 * and animation count. It also carries the runtime Spine skeleton, animation state or sprite that
 * callers attach later through setters. Apart from the name, the descriptive fields are fixed at
 * construction. The three runtime fields start null.
 */
package com.peltara.slashem.Levels;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

public class GameObject {
    GameObjectType type;
    String name;
    int maxOnScreen;
    float timeBetweenSpawn;
    String atlasPath;
    String skeletonPath;
    String picturePath;
    String[] skinNames;
    int animationCount;
    private AnimationState animationState;
    private Skeleton skeleton;
    private Sprite sprite;

    /**
     * Sets every descriptive field. The runtime fields stay null until their setters are called.
     */
    public GameObject(GameObjectType type, String name, int maxOnScreen, float timeBetweenSpawn, String atlasPath, String skeletonPath, String picturePath, String[] skinNames, int animationCount) {
        this.type = type;
        this.name = name;
        this.maxOnScreen = maxOnScreen;
        this.timeBetweenSpawn = timeBetweenSpawn;
        this.atlasPath = atlasPath;
        this.skeletonPath = skeletonPath;
        this.picturePath = picturePath;
        this.skinNames = skinNames;
        this.animationCount = animationCount;
    }
    /**
     * Leaves every field at zero or null.
     */
    public GameObject(){

    }

    /**
     * Picture-only form. Spawn settings, atlas and skeleton paths, skins and animation count stay
     * at zero or null.
     */
    public GameObject(GameObjectType type, String name, String path){
        this.picturePath = path;
        this.type = type;
        this.name = name;
    }

    public GameObjectType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getMaxOnScreen() {
        return maxOnScreen;
    }

    public float getTimeBetweenSpawn() {
        return timeBetweenSpawn;
    }

    public String getAtlasPath() {
        return atlasPath;
    }

    public String getSkeletonPath() {
        return skeletonPath;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String[] getSkinNames() {
        return skinNames;
    }

    public int getAnimationCount() {
        return animationCount;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public void setAnimationState(AnimationState animationState) {
        this.animationState = animationState;
    }

    /**
     * The only descriptive field with a setter.
     */
    public void setName(String name) {
        this.name = name;
    }

    public Sprite getSprite() {
        return sprite;
    }

    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
    }
}
