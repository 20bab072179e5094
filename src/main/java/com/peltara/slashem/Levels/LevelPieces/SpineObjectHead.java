/*
 * Holds file paths and parsed Spine data for two asset sets, a torch set and a light set, plus the
 * type strings TORCH, LIGHT and WHEAT that SpineObject and RealChunk compare against. The wheat
 * accessors read and write the torch fields, so one instance carries either torch or wheat data,
 * not both. Passing an atlas to a setter parses the matching JSON path with SkeletonJson and
 * builds AnimationStateData, so the path from the constructor must be in place before that setter
 * runs.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SpineObjectHead {

    public final static String TORCH = "torch";
    public final static String LIGHT = "light";
    public final static String WHEAT = "wheat";

    private String torchAtlasPath;
    private String torchJsonPath;
    private String lightAtlasPath;
    private String lightJsonPath;
    private TextureAtlas torchAtlas;
    private SkeletonJson torchJson;
    private SkeletonData torchData;
    private AnimationStateData torchAnimationData;
    private TextureAtlas lightAtlas;
    private SkeletonJson lightJson;
    private SkeletonData lightData;
    private AnimationStateData lightAnimationData;

    public SpineObjectHead(String torchAtlasPath, String torchJsonPath) {
        this.torchAtlasPath = torchAtlasPath;
        this.torchJsonPath = torchJsonPath;
    }

    /**
     * Only the light paths are set; the torch and wheat paths stay null.
     */
    public SpineObjectHead(String lightAtlasPath, String lightJsonPath, boolean lightFlag) { //flag is just to differentiate
        this.lightAtlasPath = lightAtlasPath;
        this.lightJsonPath = lightJsonPath;
    }

    public SpineObjectHead(String torchAtlasPath, String torchJsonPath, String lightAtlasPath, String lightJsonPath) {
        this.torchAtlasPath = torchAtlasPath;
        this.torchJsonPath = torchJsonPath;
        this.lightAtlasPath = lightAtlasPath;
        this.lightJsonPath = lightJsonPath;
    }

    public String getTorchAtlasPath() {
        return torchAtlasPath;
    }

    public String getTorchJsonPath() {
        return torchJsonPath;
    }

    /**
     * Returns the torch path, because wheat shares the torch fields.
     */
    public String getWheatAtlasPath() {
        return torchAtlasPath;
    }

    public String getWheatJsonPath() {
        return torchJsonPath;
    }

    public String getLightAtlasPath() {
        return lightAtlasPath;
    }

    public String getLightJsonPath() {
        return lightJsonPath;
    }

    public TextureAtlas getTorchAtlas() {
        return torchAtlas;
    }

    public TextureAtlas getWheatAtlas() {
        return torchAtlas;
    }

    public void setTorchAtlas(TextureAtlas torchAtlas) {
        this.torchAtlas = torchAtlas;
        torchJson = new SkeletonJson(this.torchAtlas);
        // Parsing happens here, so a missing or bad torchJsonPath fails at this call; calling it
        // again re-reads the file and replaces the data.
        torchData = torchJson.readSkeletonData(Gdx.files.internal(torchJsonPath));
        torchAnimationData = new AnimationStateData(torchData);
    }

    /**
     * Same steps as setTorchAtlas, writing the same fields, so it overwrites any torch data.
     */
    public void setWheatAtlas(TextureAtlas torchAtlas) {
        this.torchAtlas = torchAtlas;
        torchJson = new SkeletonJson(this.torchAtlas);
        torchData = torchJson.readSkeletonData(Gdx.files.internal(torchJsonPath));
        torchAnimationData = new AnimationStateData(torchData);
    }

    public TextureAtlas getLightAtlas() {
        return lightAtlas;
    }

    public void setLightAtlas(TextureAtlas lightAtlas) {
        this.lightAtlas = lightAtlas;
        lightJson = new SkeletonJson(this.lightAtlas);
        // Needs the light JSON path, which the two-argument constructor leaves null.
        lightData = lightJson.readSkeletonData(Gdx.files.internal(lightJsonPath));
        lightAnimationData = new AnimationStateData(lightData);
    }

    public SkeletonData getTorchData() {
        return torchData;
    }

    public SkeletonData getWheatData() {
        return torchData;
    }

    public SkeletonData getLightData() {
        return lightData;
    }

    public AnimationStateData getTorchAnimationData() {
        return torchAnimationData;
    }

    public AnimationStateData getWheatAnimationData() {
        return torchAnimationData;
    }

    public AnimationStateData getLightAnimationData() {
        return lightAnimationData;
    }
}
