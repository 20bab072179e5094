/*
 * Draws a level in layers from back to front: a static backdrop that fills the viewport, the
 * looping level chunks with their particles, then game objects, overlay particles and an optional
 * gradient. The constructor makes the game-object renderer only when the level has game objects,
 * and load builds the level loop, takes the static chunk and makes the particle renderer if the
 * level has particles. Load must run before update or any draw, because those dereference the
 * level loop without a null check. Level 17 is special-cased: its backdrop stays fixed and its sky
 * particles are drawn with the backdrop instead of through the normal particle passes.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Levels.LevelPieces.LevelLoop;
import com.peltara.slashem.Levels.LevelPieces.StaticChunk;
import com.peltara.slashem.Levels.LoadedLevel;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.characters.Renatus;
import com.esotericsoftware.spine.SkeletonRenderer;

public class LevelRenderer implements Renderer {

    private GradientRenderer gradientRenderer;
    private LoadedLevel loadedLevel;
    private GameObjectRenderer gameObjectRenderer;
    private ParticleRenderer particleRenderer;
    private LevelLoop levelLoop;
    private StaticChunk staticChunk;
    private Level level;
    private Renatus r;
    private SpriteBatch spriteBatch;
    private OrthographicCamera camera;
    private boolean parallax;

    public static float startPoint = 0;

    int mIndex, u1Index, u2Index;

    int c =0;

    boolean positionsSet = false;

    /**
     * The game-object renderer stays null when the level reports no game objects, so every later
     * use checks it for null first.
     */
    public LevelRenderer(Level level, SpriteBatch batch, OrthographicCamera camera, Renatus r) {

        this.r = r;
        this.level = level;
        spriteBatch = batch;
        this.camera = camera;
        if (level.hasGameObjects()) {
            gameObjectRenderer = new GameObjectRenderer(level.getGameObjects(), camera, batch);
        }

        loadedLevel = level.getLoadedLevel();

    }

    public void setR(Renatus r) {
        this.r = r;
    }

    @Override
    public void load(AssetManager assetManager) {
        loadedLevel.load(assetManager);
        // The loop is built only after loadedLevel.load has run, so the multi chunks it receives
        // are the loaded ones.
        levelLoop = new LevelLoop(loadedLevel.getMultiChunks());

        staticChunk = loadedLevel.getStaticChunk();
        // Game objects and particles load from the shared SlashEm.ASSET_MANAGER, not from the
        // assetManager argument.
        if (gameObjectRenderer != null) gameObjectRenderer.load(SlashEm.ASSET_MANAGER);
        if (level.hasParticles()) {
            particleRenderer = new ParticleRenderer(level, spriteBatch, camera, r);
            particleRenderer.load(SlashEm.ASSET_MANAGER);
        }

    }

    public void update(float delta) {

        // These pre-level steps repeat on every frame until the loop or level reports them done,
        // and only then do they stop.
        if (!levelLoop.isLoadedParticles()) levelLoop.loadParticlesBeforeLevel(delta);
        if (particleRenderer != null && !level.isUpdatedParticlesBeforeLevel()) particleRenderer.updateBeforeLevel(delta);



        levelLoop.update(delta, r, camera);
        if (gameObjectRenderer != null) gameObjectRenderer.update();
        // Level 17 skips the normal particle update and draw. Its particles come from
        // drawSkyLevel17 in drawBack instead.
        if (particleRenderer != null && level.getLevelNumber() != 17) particleRenderer.update(delta);

    }

    /**
     * Needed to override the {@link Renderer#draw(float)} method since it needs other args
     */
    @Override
    public void draw(float delta) {

    }

    /**
     * Chunks are drawn first and their particles over them, so the level particles end up on top
     * of both.
     */
    public void draw(SkeletonRenderer renderer, SpriteBatch batch) {

        levelLoop.draw(renderer, batch);
        levelLoop.drawParticles(batch);
        if (particleRenderer != null && level.getLevelNumber() != 17) particleRenderer.draw(0);

    }

    /**
     * The gradient is drawn last so that it covers everything drawn earlier in this pass, and it
     * is drawn only when the level has a static chunk that has a gradient.
     */
    public void drawOnTop(SkeletonRenderer renderer, SpriteBatch batch, float delta) {

        if (particleRenderer != null && level.getLevelNumber() != 17) particleRenderer.drawOnTop(delta);
        if (gameObjectRenderer != null) gameObjectRenderer.draw(delta);
        levelLoop.drawOnTop(renderer, batch);

        if (level.getLoadedLevel().isHasStatic() && staticChunk.isHasGradient()) {

            staticChunk.getGradient().draw(batch);

        }

    }

    /**
     * The backdrop is placed at the camera's lower-left corner so it fills the viewport. For
     * example, a camera at (500, 300) with an 800x480 viewport gives (100, 60). Level 17 ignores
     * the camera position and calls particleRenderer with no null check, so it needs particles.
     */
    public void drawBack(float delta, SpriteBatch b) {

        if (level.getLoadedLevel().isHasStatic()) {

            if (level.getLevelNumber() == 17) {

                staticChunk.setPosition(-(camera.viewportWidth*0.5f), -(camera.viewportHeight*0.5f));
                staticChunk.draw(b);
                particleRenderer.drawSkyLevel17(delta, -(camera.viewportWidth*0.5f));

            } else {

                staticChunk.setPosition(camera.position.x - (camera.viewportWidth*0.5f), camera.position.y - (camera.viewportHeight*0.5f));
                staticChunk.draw(b);

            }

        }

    }

    @Override
    public void dispose() {



    }

    /**
     * This returns the same fixed value for every level.
     */
    public int getPositionToStopCamera() {
        return 50000;
    }

    public int getPosBackToStop() {
        return 50000;
    }

    public boolean hasParallax() {
        return parallax;
    }

    public GradientRenderer getGradientRenderer() {
        return gradientRenderer;
    }

    public GameObjectRenderer getGameObjectRenderer() {
        return gameObjectRenderer;
    }

    public ParticleRenderer getParticleRenderer() {
        return particleRenderer;
    }

    /**
     * With the camera at x = 500 and a viewport width of 800, this gives 900.
     */
    public float getCameraRightEdge() {
        return camera.position.x + camera.viewportWidth/2;
    }

    public float getCameraLeftEdge() {
        return camera.position.x - camera.viewportWidth/2;
    }

}
