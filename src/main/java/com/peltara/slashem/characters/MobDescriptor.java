/*
 * Holds the configuration for one kind of mob: asset paths, skeleton type, skins, weapons, offset,
 * speed, grouping, bleed type and particle settings. Most members are plain accessors. Setting
 * either scheme path builds its SkeletonScheme at once. The weapons list stays null until
 * activateWeapons is called, and addWeapon depends on that call having happened.
 */
package com.peltara.slashem.characters;

import com.peltara.slashem.Renderers.SkeletonType;
import com.peltara.slashem.Utils.SkeletonScheme;

import java.util.ArrayList;

public class MobDescriptor {

    private String skeletonPath;
    /**
     * Starts empty and is returned by reference, so a list obtained from getSkins also shows later
     * addSkinName calls.
     */
    private ArrayList<String> skins = new ArrayList<>();
    private String mobAtlasPath;
    private SkeletonType skeletonType;
    private String skeletonSchemePath;
    private SkeletonScheme scheme;
    private String invertedSkeletonSchemePath;
    private SkeletonScheme invertedScheme;
    private boolean block = false;
    /**
     * Null until activateWeapons runs, so getWeapons may return null.
     */
    private ArrayList<String> weapons;
    private float xOffset;
    private float speed;
    private int groupId;
    private boolean specificGroup;
    private String bleedType;
    /**
     * hasParticles and particlePath are set independently; nothing here keeps them consistent with
     * each other.
     */
    private boolean hasParticles = false;
    private String particlePath;

    public String getSkeletonPath() {
        return skeletonPath;
    }

    public void setSkeletonPath(String skeletonPath) {
        this.skeletonPath = skeletonPath;
    }

    public ArrayList<String> getSkins() {
        return skins;
    }

    public void addSkinName(String skinName) {
        this.skins.add(skinName);
    }

    public String getMobAtlasPath() {
        return mobAtlasPath;
    }

    public void setMobAtlasPath(String mobAtlasPath) {
        this.mobAtlasPath = mobAtlasPath;
    }

    public SkeletonType getSkeletonType() {
        return skeletonType;
    }

    public void setSkeletonType(SkeletonType skeletonType) {
        this.skeletonType = skeletonType;
    }

    public String getSkeletonSchemePath() {
        return skeletonSchemePath;
    }

    public void setSkeletonSchemePath(String skeletonSchemePath) {
        this.skeletonSchemePath = skeletonSchemePath;
        // Builds the scheme from the path as soon as the path is set, so getScheme returns null
        // until this runs, and each call replaces the previous scheme.
        scheme = new SkeletonScheme(skeletonSchemePath);
    }

    public SkeletonScheme getScheme() {
        return scheme;
    }

    public String getInvertedSkeletonSchemePath() {
        return invertedSkeletonSchemePath;
    }

    public void setInvertedSkeletonSchemePath(String invertedSkeletonSchemePath) {
        this.invertedSkeletonSchemePath = invertedSkeletonSchemePath;
        // Same eager construction as the forward scheme; getInvertedScheme is null until this
        // runs.
        this.invertedScheme = new SkeletonScheme(invertedSkeletonSchemePath);
    }

    public SkeletonScheme getInvertedScheme() {
        return invertedScheme;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public ArrayList<String> getWeapons() {
        return weapons;
    }

    public void addWeapon(String weapon) {
        // Weapons added before activateWeapons are dropped without notice.
        if (weapons != null) {
            weapons.add(weapon);
        }
    }

    public void activateWeapons(){
        // Replaces any existing list with an empty one, discarding weapons added earlier.
        weapons = new ArrayList<>();
    }

    public float getxOffset() {
        return xOffset;
    }
    public void setxOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isSpecificGroup() {
        return specificGroup;
    }

    public void setSpecificGroup(boolean specificGroup) {
        this.specificGroup = specificGroup;
    }

    public String getBleedType() {
        return bleedType;
    }

    public void setBleedType(String bleedType) {
        this.bleedType = bleedType;
    }

    public boolean isHasParticles() {
        return hasParticles;
    }

    public void setHasParticles(boolean hasParticles) {
        this.hasParticles = hasParticles;
    }

    public String getParticlePath() {
        return particlePath;
    }

    public void setParticlePath(String particlePath) {
        this.particlePath = particlePath;
    }
}
