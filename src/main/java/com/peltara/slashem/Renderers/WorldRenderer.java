/*
 * Draws each frame of a level by handing one shared SpriteBatch to the level, mob and Renatus
 * renderers, then adds a damage overlay, steps a Box2D world and moves the camera toward the
 * player. Two cameras are kept in step: a pixel-space ParallaxCamera for sprites and an
 * OrthographicCamera in meters that mirrors it for Box2D debug drawing. load must run before draw,
 * because it builds the Box2D world that renderBox2D steps. Level 12 renders the scene and the
 * particles into separate framebuffers and merges them through the level's fragment shader, while
 * level 17 draws its background with a non-scrolling parallax matrix.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.MainMenu;

public class WorldRenderer implements Renderer {

    /**
     * Pixels per Box2D meter: screen width times 200, divided by the 1280 camera width.
     * CAMERA_WIDTH is a compile-time constant, so using it before its declaration still reads
     * 1280. For example, a width of 1280 would give 200 pixels per meter.
     */
    static final float METERS_TO_PIXELS = (MainMenu.WIDTH * 200) / WorldRenderer.CAMERA_WIDTH;
    static final float PIXELS_TO_METERS = 1.0f / METERS_TO_PIXELS;
    private ShaderProgram shader;
    float stateTime = 0f;

    float d = 0f;
    private boolean debug = false;
    private SpriteBatch fontBatch = new SpriteBatch();

    private Level level;
    BeatController beatController;
    private RenatusController renatusController;
    private com.peltara.slashem.screens.World world;
    private Renatus faust;

    private boolean levelEnded = false;
    private boolean loaded = false;


    /**
     * Target position reused by moveCamera on every frame, so no new vector is created per frame.
     */
    Vector3 camLerpPos = new Vector3(0, 0, 0);
    float alpha = 0.15f;
    /**
     * Meter-space camera, kept equal to cam scaled by PIXELS_TO_METERS; only the Box2D debug
     * renderer draws with it.
     */
    OrthographicCamera camera;
    private boolean qPressed = false;
    ShapeRenderer shapeR = new ShapeRenderer();
    private Box2DDebugRenderer box2DDebugRenderer;
    private World worldBox2D;
    private Body groundBody;

    public World getWorldBox2D()
    {
        return worldBox2D;
    }

    private static final float CAMERA_WIDTH = 1280;
    private static final float CAMERA_HEIGHT = 768;

    private RenatusRenderer renatusRenderer;
    private MobRenderer mobRenderer;
    private LevelRenderer levelRenderer;
    private SpriteBatch spriteBatch;
    float delta;
    int fboSize;
    private float cameraPos;
    /**
     * Pixel-space camera whose combined matrix every sub-renderer and the batch use.
     */
    private ParallaxCamera cam;

    /**
     * Both cameras start centred on half their viewport, so the bottom-left of the view is the
     * world origin. Framebuffers and the shader are created only for levels that report a shader.
     */
    public WorldRenderer(BeatController beatController, com.peltara.slashem.screens.World world, Level level, RenatusController
            renatusController, boolean debug) {

        this.world = world;
        cam = new ParallaxCamera(MainMenu.WIDTH, MainMenu.HEIGHT);
        camera = new OrthographicCamera(MainMenu.WIDTH * PIXELS_TO_METERS, MainMenu.HEIGHT * PIXELS_TO_METERS);
        cam.position.set(cam.viewportWidth / 2f, cam.viewportHeight / 2f, 0);
        camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
        camera.update();
        cam.update();
        this.level = level;
        this.debug = debug;
        faust = this.world.getFaust();
        this.beatController = beatController;
        spriteBatch = new SpriteBatch();
        if (level.hasShader()) {
            loadShader();
            hardLightTargetA = new FrameBuffer(Pixmap.Format.RGBA8888, (int) MainMenu.WIDTH, (int) MainMenu.HEIGHT, false);
            hardLightTargetB = new FrameBuffer(Pixmap.Format.RGBA8888, (int) MainMenu.WIDTH, (int) MainMenu.HEIGHT, false);
            hardLightTargetC = new FrameBuffer(Pixmap.Format.RGBA8888, (int) MainMenu.WIDTH, (int) MainMenu.HEIGHT, false);
            // Framebuffer colour textures are stored upside down relative to SpriteBatch's y-up
            // drawing, so each region is flipped vertically.
            fboRegion = new TextureRegion(hardLightTargetA.getColorBufferTexture());
            fboRegion.flip(false, true);
            fboRegion1 = new TextureRegion(hardLightTargetB.getColorBufferTexture());
            fboRegion1.flip(false, true);
            fboRegion2 = new TextureRegion(hardLightTargetC.getColorBufferTexture());
            fboRegion2.flip(false, true);
        }
        this.renatusController = renatusController;
        this.renatusRenderer = new RenatusRenderer(faust, spriteBatch, beatController, renatusController, level,
                cam);
        this.mobRenderer = new MobRenderer(spriteBatch, faust, level, cam);
        this.levelRenderer = new LevelRenderer(level, spriteBatch, cam, faust);
        box2DDebugRenderer = new Box2DDebugRenderer();
    }

    @Override
    public void load(AssetManager assetManager) {
        // Guarded so repeated calls do not rebuild the physics world; setLoaded(false) allows a
        // full reload.
        if (!loaded) {
            renatusRenderer.load(assetManager);
            mobRenderer.load(assetManager);
            levelRenderer.load(assetManager);
            // Must be read before createBox2dWorld, because the ground box width is derived from
            // it.
            posToStop = levelRenderer.getPositionToStopCamera();
            createBox2dWorld(0);
            mobRenderer.setWorldBox2D(worldBox2D);
            loaded = true;
        }
    }

    /**
     * A nonzero LevelRenderer.startPoint keeps the existing world and only replaces the ground
     * body. A zero start point rebuilds the whole world instead.
     */
    public void recreateBox2dGround()
    {
        createBox2dWorld(LevelRenderer.startPoint);
    }

    public void update(float delta) {
        renatusRenderer.update(delta);
        // The level advances by delta scaled by the player's scale factor, so level motion follows
        // the player's time scale.
        levelRenderer.update(faust.scale * delta);
    }
    private int posToStop;

    @Override
    public void draw(float delta) {
        this.delta = delta;
        // Only the depth buffer is cleared here; colour is left for the drawn layers to cover.
        spriteBatch.setProjectionMatrix(cam.combined);
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        cam.update();
        camera.update();
        // Three-pass path: scene into A, particles into B, then the shader combines A (unit 0) and
        // B (unit 1) into C, which is drawn to the screen.
        if (level.getLevelNumber() == 12)
        {

            hardLightTargetA.begin();

            spriteBatch.setShader(null);
            spriteBatch.begin();
            levelRenderer.draw(renatusRenderer.skeletonRenderer, spriteBatch);

            mobRenderer.draw(delta);

            renatusRenderer.draw(delta);

            mobRenderer.drawOnTop(delta);

            spriteBatch.flush();
            // end() unbinds A and resets the viewport to the screen area above the letterbox
            // gutter. The batch was flushed just before, so its sprites land in A rather than on
            // screen.
            hardLightTargetA.end(0, GameScreen.viewport.getBottomGutterHeight(), (int)
                MainMenu.WIDTH, (int) MainMenu.HEIGHT);
            fboRegion.setTexture(hardLightTargetA.getColorBufferTexture());
            spriteBatch.end();

            levelRenderer.getParticleRenderer().update(delta);

            fboRegion.getTexture().bind(0);

            hardLightTargetB.begin();

            spriteBatch.begin();
            // B is cleared to opaque black, so the shader sees only the particles on a black
            // background.
            Gdx.gl20.glClearColor(0, 0, 0, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

            levelRenderer.getParticleRenderer().draw(delta);

            spriteBatch.flush();
            hardLightTargetB.end(0, GameScreen.viewport.getBottomGutterHeight(), (int) MainMenu.WIDTH, (int) MainMenu
                .HEIGHT);
            fboRegion1.setTexture(hardLightTargetB.getColorBufferTexture());
            spriteBatch.end();

            // Unit 1 matches the u_texture1 sampler set in loadShader.
            fboRegion1.getTexture().bind(1);
            
            hardLightTargetC.begin();
            spriteBatch.begin();
            // Setting the shader while the batch is open flushes anything pending before the
            // switch. The quad spans the whole view, starting at the camera's left edge.
            spriteBatch.setShader(shader);
            spriteBatch.draw(fboRegion, cam.position.x - MainMenu.WIDTH / 2f, 0, MainMenu.WIDTH, MainMenu.HEIGHT);
            // The active unit is still 1 after the bind above. The batch binds fboRegion's texture
            // to whichever unit is active when it flushes, so switching back to 0 keeps unit 1
            // holding the particles.
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
            spriteBatch.flush();
            fboRegion2.setTexture(hardLightTargetC.getColorBufferTexture());
            hardLightTargetC.end(0, GameScreen.viewport.getBottomGutterHeight(), (int) MainMenu.WIDTH, (int) MainMenu.HEIGHT);
            spriteBatch.end();

            // Final composite to the screen without the shader, followed by the overlays that must
            // not go through the blend pass.
            spriteBatch.setShader(null);
            spriteBatch.begin();
            spriteBatch.draw(fboRegion2, cam.position.x - MainMenu.WIDTH / 2f, 0, MainMenu.WIDTH, MainMenu.HEIGHT);

            levelRenderer.drawOnTop(renatusRenderer.skeletonRenderer, spriteBatch, delta);
            spriteBatch.end();
            // Restores the game viewport after the framebuffer passes have changed it.
            GameScreen.viewport.apply();
        }
        else
        {
            spriteBatch.begin();
            spriteBatch.setShader(null);
            // Parallax factors of 0 build the view as if the camera sat at x = 0, y = 0, so level
            // 17's background stays fixed on screen. The normal matrix is restored right after
            // drawBack.
            if(level.getLevelNumber() == 17)
            {
                spriteBatch.setProjectionMatrix(cam.calculateParallaxMatrix(0, 0));
            }
            levelRenderer.drawBack(delta, spriteBatch);
            if(level.getLevelNumber() == 17)
            {
                spriteBatch.setProjectionMatrix(cam.combined);
            }
            levelRenderer.draw(renatusRenderer.skeletonRenderer, spriteBatch);

            mobRenderer.draw(delta);

            // Resets standard alpha blending, so later layers draw the same way whatever blend the
            // previous renderer left set.
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            renatusRenderer.draw(delta);

            mobRenderer.drawOnTop(delta);

            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            levelRenderer.drawOnTop(renatusRenderer.skeletonRenderer, spriteBatch, delta);
            spriteBatch.end();
        }
        // Runs after the scene so the overlay sits on top. The camera moves last, so its new
        // position takes effect on the next frame.
        renderDamageScreen();

        renderBox2D(delta);

        moveCamera(delta);
    }

    /**
     * The hit animation starts only when track 0 is empty and the player's damageEffect flag is
     * set; clearing the flag stops it restarting on later frames. The track end is set to the
     * animation's duration so it plays once. When the player is not damaged, slot 0's alpha is
     * zeroed, which hides the overlay. Uses the delta field stored by draw.
     */
    private void renderDamageScreen() {// hit effect
        if (faust.isDamaged()) {
            if((renatusRenderer.damageScreenState.getCurrent(0) == null) && faust.damageEffect) {
                renatusRenderer.damageScreenState.setAnimation(0,"damage_effect", false);
                renatusRenderer.damageScreenState.getCurrent(0).setTrackEnd(renatusRenderer.damageScreenState.getCurrent(0).getAnimation().getDuration());
                faust.damageEffect = false;
            }
        }
        else{
            renatusRenderer.damageScreenSkeleton.getSlots().get(0).getColor().a = 0;
        }
        renatusRenderer.damageScreenState.update(delta);
        renatusRenderer.damageScreenState.apply(renatusRenderer.damageScreenSkeleton);

        renatusRenderer.damageScreenSkeleton.updateWorldTransform();
        // Pins the overlay to the bottom-left corner of the visible view, so it follows the
        // camera.
        renatusRenderer.damageScreenSkeleton.setPosition(cam.position.x - cam.viewportWidth * 0.5f,
                cam.position.y - cam.viewportHeight * 0.5f);

        spriteBatch.begin();
        renatusRenderer.skeletonRenderer.draw(spriteBatch, renatusRenderer.damageScreenSkeleton);
        spriteBatch.end();
    }

    /**
     * The target x leads the player by 40 proportional pixels in the facing direction; y is kept.
     * With delta 0.016 the alpha is 0.666, and exp10In turns that into about 0.098, so the camera
     * covers roughly a tenth of the gap each frame.
     */
    private void moveCamera(float delta) {
        if (!faust.isFacingLeft()) {
            cameraPos = faust.getPosition().x + Proportionizor.calculatePixelValWidth(40);
        } else {
            cameraPos = faust.getPosition().x - Proportionizor.calculatePixelValWidth(40);
        }
        camLerpPos.set(cameraPos, cam.position.y, 0);
        cam.position.interpolate(camLerpPos, 0.65f + delta, Interpolation.exp10In);
        // Mirrors the pixel camera into meters so debug shapes line up with the sprites.
        camera.position.set(cam.position.x * PIXELS_TO_METERS, cam.position.y *
            PIXELS_TO_METERS, 0f);
        cam.update();
        camera.update();
    }

    @Override
    public void dispose() {
        spriteBatch.dispose();
        mobRenderer.dispose();
        renatusRenderer.dispose();
        levelRenderer.dispose();
        // The framebuffers and the shader exist only on shader levels, and the Box2D world exists
        // only after load, so each is null-checked.
        if(hardLightTargetA != null)
            hardLightTargetA.dispose();
        if(hardLightTargetB != null)
            hardLightTargetB.dispose();
        if(hardLightTargetC != null)
            hardLightTargetC.dispose();
        if(shader != null)
            shader.dispose();
        if(worldBox2D != null)
            worldBox2D.dispose();
        box2DDebugRenderer.dispose();
        fontBatch.dispose();
        shapeR.dispose();
    }

    /**
     * The vertex stage passes colour and texture coordinates straight through; the fragment stage
     * comes from the level's shader file. With pedantic on, setting a uniform the shader does not
     * declare throws, so the fragment shader must use both samplers. Unit 0 holds the scene and
     * unit 1 holds the particles.
     */
    private void loadShader() {
        final String FRAG = Gdx.files.internal(level.getShaderPath()).readString();
        ShaderProgram.pedantic = true;
        shader = new ShaderProgram("" +
            "attribute vec4 a_position;\n" +
            "attribute vec4 a_color;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "uniform mat4 u_projTrans;\n" +
            " \n" +
            "varying vec4 vColor;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "\tvColor = a_color;\n" +
            "\tvTexCoord = a_texCoord0;\n" +
            "\tgl_Position =  u_projTrans * a_position;\n" +
            "}", FRAG);
        // A failed compile goes to stderr; a non-empty log (for example, warnings) is also printed
        // to stdout.
        if (!shader.isCompiled())
            System.err.println(shader.getLog());
        if (shader.getLog().length() != 0)
            System.out.println(shader.getLog());
        shader.begin();
        shader.setUniformi("u_texture", 0);
        shader.setUniformi("u_texture1", 1);
        shader.end();
    }


    /**
     * Right edge of the view in pixels, from the camera centre plus half the viewport width.
     */
    public float getCameraRightEdge() {
        return cam.position.x + cam.viewportWidth * 0.5f;
    }

    public float getCameraLeftEdge() {
        return cam.position.x - cam.viewportWidth * 0.5f;
    }

    /**
     * A start point of 0 creates a fresh world with gravity -9.8 that lets bodies sleep; a nonzero
     * start point reuses the world and destroys the previous ground. The ground's half-height and
     * centre y are both half the player's current y, so the box spans from y = 0 up to the player.
     * For example, with posToStop 720 and start 0 in pixels, the centre is at 1000 with half-width
     * 2000, so the box covers -1000 to 3000 pixels.
     */
    private void createBox2dWorld(float startPoint) {

        if(startPoint != 0)
            worldBox2D.destroyBody(groundBody);

        if (startPoint == 0) {
            if (worldBox2D != null) worldBox2D.dispose();
            worldBox2D = new World(new Vector2(0, -9.8f), true);
            // The world was replaced, so the mob renderer must receive the new instance.
            mobRenderer.setWorldBox2D(worldBox2D);
        }
        PolygonShape groundPoly = new PolygonShape();
        groundPoly.setAsBox((posToStop + startPoint + CAMERA_WIDTH) * PIXELS_TO_METERS,
            faust.getPosition().y * PIXELS_TO_METERS * 0.5f,
            new Vector2((posToStop + CAMERA_WIDTH) * PIXELS_TO_METERS * 0.5f,
                faust.getPosition().y * PIXELS_TO_METERS * 0.5f), 0f);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyDef.BodyType.StaticBody;
        groundBody = worldBox2D.createBody(groundBodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundPoly;
        fixtureDef.filter.groupIndex = 0;
        groundBody.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the temporary polygon can be freed here.
        groundPoly.dispose();
    }

    private FrameBuffer hardLightTargetA;
    private FrameBuffer hardLightTargetB;
    private FrameBuffer hardLightTargetC;
    TextureRegion fboRegion;
    TextureRegion fboRegion1;
    TextureRegion fboRegion2;

    /**
     * Debug shapes draw only while q is toggled on, using the meter camera. Each frame steps a
     * fixed 0.02333 s times the player's scale, regardless of frame time; for example, scale 1
     * gives about 1/43 s per frame. Three velocity and three position iterations are used.
     */
    private void renderBox2D(float delta) {
        if (qPressed)
        {
            box2DDebugRenderer.render(worldBox2D, camera.combined);
        }
        worldBox2D.step(0.02333f * renatusRenderer.scale, 3, 3);
    }

    public boolean isqPressed()
    {
        return qPressed;
    }

    public void setqPressed(boolean qPressed)
    {
        this.qPressed = qPressed;
    }

    public boolean hasLevelEnded() {
        return levelEnded;
    }

    public void setLevelEnded(boolean levelEnd) {
        this.levelEnded = levelEnd;
    }


    public MobRenderer getMobRenderer() {
        return mobRenderer;
    }
    public OrthographicCamera getCam()
    {
        return cam;
    }
    public LevelRenderer getLevelRenderer() {
        return levelRenderer;
    }

    /**
     * Refreshes the stop position; the ground size picks it up on the next createBox2dWorld.
     */
    public void reloadCameraPos() {
        posToStop = levelRenderer.getPositionToStopCamera();
    }

    public RenatusRenderer getRenatusRenderer() {
        return renatusRenderer;
    }

    public SpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public com.peltara.slashem.screens.World getWorld() {
        return world;
    }

    public void setWorld(com.peltara.slashem.screens.World world) {
        this.world = world;
    }

    public RenatusController getRenatusController() {
        return renatusController;
    }

    public void setRenatusController(RenatusController renatusController) {
        this.renatusController = renatusController;
    }

    public BeatController getBeatController() {
        return beatController;
    }

    public void setBeatController(BeatController beatController) {
        this.beatController = beatController;
    }

    public void setFaust(Renatus faust) {
        this.faust = faust;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Orthographic camera that can also build a combined matrix with its position scaled per axis,
     * which lets layers scroll slower than the main view.
     */
    class ParallaxCamera extends OrthographicCamera
    {

        Matrix4 parallaxView = new Matrix4();
        Matrix4 parallaxCombined = new Matrix4();
        Vector3 tmp = new Vector3();
        Vector3 tmp2 = new Vector3();

        public ParallaxCamera(float viewportWidth, float viewportHeight)
        {
            super(viewportWidth, viewportHeight);
        }

        public Matrix4 calculateParallaxMatrix(float parallaxX,
                                               float parallaxY)
        {
            // Brings projection and direction up to date before they are copied.
            update();

            // Only x and y are scaled, so z stays at the camera's depth. For example, a factor of
            // 0.5 makes the layer move half as far as the camera.
            tmp.set(position);
            tmp.x *= parallaxX;
            tmp.y *= parallaxY;

            parallaxView.setToLookAt(tmp, tmp2.set(tmp).add(direction),
                up);
            parallaxCombined.set(projection);
            // Projection times the look-at view gives the combined matrix. The same Matrix4 is
            // returned on every call, so each call overwrites the previous result.
            Matrix4.mul(parallaxCombined.val, parallaxView.val);
            return parallaxCombined;
        }
    }
}
