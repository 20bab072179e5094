/*
 * Collects a level's pieces through setters, then builds and places its strips. setChunks groups
 * the flat chunk list into MultiChunks by the current level's scheme and rotates the last strip to
 * the front. load must come after it: it fetches atlases, particle effects and textures from the
 * AssetManager and lays the strips end to end so the first ends at x 0. The heads and static chunk
 * must be set before load whenever their has flags are true.
 */
package com.peltara.slashem.Levels;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.LevelPieces.MultiChunk;
import com.peltara.slashem.Levels.LevelPieces.ParticlesHead;
import com.peltara.slashem.Levels.LevelPieces.RealChunk;
import com.peltara.slashem.Levels.LevelPieces.SpineObjectHead;
import com.peltara.slashem.Levels.LevelPieces.StaticChunk;

public class LoadedLevel {

    private ParticlesHead particlesHead;
    private SpineObjectHead spineHead;
    private StaticChunk staticChunk;
    private Array<RealChunk> chunks;
    private Array<MultiChunk> multiChunks;
    private boolean hasLevelParticles, hasSpineObjects, hasStatic;
    /**
     * This is the row of Level.levelStructure for the current level, and its first entry decides
     * between grouping by starter chunks and grouping in fixed pairs.
     */
    private String[] scheme;

    public LoadedLevel() {

    }

    public void load(AssetManager assetManager) {

        // Load SpineObjectHead
        if (hasSpineObjects) {
            // Make sure TextureAtlases are set in the SpineObjectHead.
            if (spineHead.getLightAtlasPath() != null) {
                // Only atlases whose paths are set are fetched, and they must already be loaded in
                // the AssetManager.
                spineHead.setLightAtlas(assetManager.get(spineHead.getLightAtlasPath(), TextureAtlas.class));
            }
            if (spineHead.getTorchAtlasPath() != null) {
                spineHead.setTorchAtlas(assetManager.get(spineHead.getTorchAtlasPath(), TextureAtlas.class));
            }
        }
        // Load ParticlesHead
        if (hasLevelParticles) {
            particlesHead.load(assetManager);
        }
        for (MultiChunk mc : multiChunks) {
            // Runs after particlesHead.load, so the pool exists before chunks take effects from
            // it.
            mc.load(assetManager, particlesHead, spineHead);
        }
        // Set real positions of the multi chunks.
        for (int i = 0; i < multiChunks.size; i++) {
            // Set up beginning position for first chunk.
            if (i == 0) {
                // Placed one span left of 0 so its right edge meets the origin: three chunks of
                // width 512 put it at -1536.
                multiChunks.get(i).setPosition(-multiChunks.get(i).getChunks().size * multiChunks.get(0).getChunks().get(0).getSprite().getWidth(), 0);
            } else {
                // Each strip starts where the previous one ends, measured with the very first
                // chunk's width. After -1536 and three chunks the next starts at 0, and with two
                // chunks the one after that starts at 1024.
                multiChunks.get(i).setPosition(multiChunks.get(i - 1).getPosition().x + (multiChunks.get(i - 1).getChunks().size * multiChunks.get(0).getChunks().get(0).getSprite().getWidth()), 0);
            }
        }
        if (hasStatic) {
            staticChunk.load(assetManager.get(staticChunk.getPath() + ".png", Texture.class));
            if (staticChunk.isHasGradient()) {
                // The static gradient is sized to the width of the first chunk of the first strip,
                // so strips must be built and loaded first.
                staticChunk.getGradient().load(assetManager.get(staticChunk.getGradient().getPath() + ".png", Texture.class), multiChunks.get(0).getChunks().get(0).getSprite().getWidth());
            }
        }

    }

    public void setSpineHead(SpineObjectHead spineHead) {
        this.spineHead = spineHead;
    }

    public void setParticlesHead(ParticlesHead particlesHead) {
        this.particlesHead = particlesHead;
    }

    public void setStaticChunk(StaticChunk staticChunk) {
        this.staticChunk = staticChunk;
    }

    public void setChunks(Array<RealChunk> chunks) {
        this.chunks = chunks;
        // Levels are numbered from 1, so level 1 reads row 0.
        scheme = Level.levelStructure[Level.levelNumber - 1];
        multiChunks = new Array<MultiChunk>();

        // NON-INFINITE LEVEL
        if (!scheme[0].equals("inf")) {
            // Groups are split by starter chunks whose path holds the type's marker. Each starter
            // closes the group before it, and chunks of types other than M, U01 and U02 are
            // skipped.
            Array<RealChunk> rcs = null;
            for (int i = 0; i < chunks.size; i++) {

                // FOUND MULTI CHUNK
                if (chunks.get(i).getChunkType().equals(RealChunk.ChunkType.M)) {

                    // MAKE SURE NEW MULTICHUNK IS CREATED AND NOT CONTINUING A PREVIOUS ONE
                    if (chunks.get(i).getPath().contains("m0")) {
                        // Check if not the first multi-chunk created.
                        // It will be the first chunk when rcs is null.
                        if (rcs != null) {
                            // CREATE MULTI CHUNK
                            multiChunks.add(new MultiChunk(rcs, rcs.first().getChunkType()));
                        }
                        // A group's type comes from its first chunk, so later non-starter chunks
                        // of another type join a strip of the starter's type.
                        rcs = new Array<RealChunk>();
                        rcs.add(chunks.get(i));
                        continue;
                    }

                    // ADD CHUNKS TO EXISTING MULTI CHUNK
                    rcs.add(chunks.get(i));

                    // SAME THING HERE WITH OTHER TWO CHUNK TYPES
                } else if (chunks.get(i).getChunkType().equals(RealChunk.ChunkType.U01)) {
                    if (chunks.get(i).getPath().contains("u010")) {
                        if (rcs != null) {
                            multiChunks.add(new MultiChunk(rcs, rcs.first().getChunkType()));
                        }
                        rcs = new Array<RealChunk>();
                        rcs.add(chunks.get(i));
                        continue;
                    }
                    rcs.add(chunks.get(i));
                } else if (chunks.get(i).getChunkType().equals(RealChunk.ChunkType.U02)) {
                    if (chunks.get(i).getPath().contains("u020")) {
                        if (rcs != null) {
                            multiChunks.add(new MultiChunk(rcs, rcs.first().getChunkType()));
                        }
                        rcs = new Array<RealChunk>();
                        rcs.add(chunks.get(i));
                        continue;
                    }
                    rcs.add(chunks.get(i));
                }
            }

            // Add the last collected multi chunk.
            if (rcs.size > 0) {
                // No starter follows the final group, so it is closed here.
                multiChunks.add(new MultiChunk(rcs, rcs.first().getChunkType()));
            }

        } // INFINITE LEVEL
        else {
            Array<RealChunk> rcs = null;
            for (int i = 0; i < chunks.size; i++) {
                // CREATE NEW MULTI CHUNK
                if (i % 2 == 0) {
                    // Pairs by index: chunks 0 and 1 form a strip, 2 and 3 the next, and with an
                    // odd count the last chunk goes into no strip.
                    rcs = new Array<RealChunk>(2);
                }

                // ADD CHUNK TO MULTI CHUNK
                rcs.add(chunks.get(i));

                // ADD TWO CHUNKS INTO ONE MULTI CHUNK
                if (i % 2 != 0) {
                    multiChunks.add(new MultiChunk(rcs, rcs.first().getChunkType()));
                }
            }
        }
        // Move last multichunk to front.
        MultiChunk mc = multiChunks.removeIndex(multiChunks.size - 1);
        // With the last strip at index 0, load places it left of the origin, so at the start the
        // row extends both ways from x 0.
        multiChunks.insert(0, mc);
    }

    public void setHasLevelParticles(boolean hasLevelParticles) {
        this.hasLevelParticles = hasLevelParticles;
    }

    public void setHasSpineObjects(boolean hasSpineObjects) {
        this.hasSpineObjects = hasSpineObjects;
    }

    public void setHasStatic(boolean hasStatic) {
        this.hasStatic = hasStatic;
    }

    public SpineObjectHead getSpineHead() {
        return spineHead;
    }

    public ParticlesHead getParticlesHead() {
        return particlesHead;
    }

    public StaticChunk getStaticChunk() {
        return staticChunk;
    }

    public Array<RealChunk> getChunks() {
        return chunks;
    }

    public boolean isHasLevelParticles() {
        return hasLevelParticles;
    }

    public boolean isHasSpineObjects() {
        return hasSpineObjects;
    }

    public boolean isHasStatic() {
        return hasStatic;
    }

    public Array<MultiChunk> getMultiChunks() {
        return multiChunks;
    }
}
