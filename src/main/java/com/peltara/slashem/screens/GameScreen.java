/*
 * Runs one level as a libGDX screen whose phase is the static state code. Each frame, render calls
 * update, which clears the frame, applies the shared FitViewport and hands off to one method per
 * state. GAME_READY polls asset loading while a spinner turns, then loads renderers, sounds, intro
 * skeletons and music. GAME_START plays a three-part intro while FourSwipes measures the tempo,
 * and GAME_RUNNING advances beat, hero, spawner and interactions. Pause, resume, exit
 * confirmation, results and game over fade a black overlay kept in alpha and slide dialogs;
 * leaving builds a new MainMenu and frees this screen, and play again calls restart.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.InteractionController;
import com.peltara.slashem.Controllers.MobSpawner;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Controls.FourSwipes;
import com.peltara.slashem.Controls.GestureInputListener;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Loaders.TextureLoader;
import com.peltara.slashem.Renderers.WorldRenderer;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Sounds.SoundPlayer;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Plays one Level. Its state code, sound player, score counter, viewport and game reference are
 * static, so every reader of GameScreen sees the values of the most recently built instance.
 */
public class GameScreen extends InputListener implements Screen {

	/**
	 * Created in the constructor at MainMenu.WIDTH × HEIGHT and given to the stage, so stage,
	 * batch and shape renderer all draw in those units.
	 */
	public static FitViewport viewport;

	/**
	 * Current phase; update dispatches on it. Being static, it keeps the previous screen's value
	 * until show sets GAME_READY, or GAME_RUNNING when it was GAME_PAUSED.
	 */
	public static int state;
	/**
	 * Both are replaced in each constructor; code reading GameScreen.player or scoreCounter gets
	 * the objects of the latest screen.
	 */
	public static SoundPlayer player;
	public static ScoreCounter scoreCounter;

	/**
	 * Phase codes for state. They are only compared for equality, so their numeric order carries
	 * no meaning.
	 */
	public static final int GAME_READY = 0;
	public static final int GAME_RUNNING = 1;
	public static final int GAME_PAUSED = 2;
	public static final int GAME_LEVEL_END = 3;
	public static final int GAME_OVER = 4;
	public static final int PREPARE_TO_RESUME = 5;
	public static final int BACK_TO_MAIN_MENU = 6;
	public static final int GAME_START = 7;
	/**
	 * Static so the static setScreen can reach it; each constructor overwrites it.
	 */
	private static SlashEm game;	

	/**
	 * Opacity of the full-screen black overlay shared by every non-play state: pause and exit
	 * confirmation raise it to 0.75, resume lowers it to 0, results and game over raise it to 1.
	 * Each state starts from the value the previous one left.
	 */
	private float alpha = 0;
	/**
	 * White tint over the left half during intro stage one; held at 0.5 while the left part loops
	 * and faded to 0 while it disappears.
	 */
	private float firstRectAlpha = 0.5f;
	/**
	 * White tint over the right half in intro stages two and three; rises by one unit per second
	 * up to 0.5.
	 */
	private float secondRectAlpha = 0;

	/**
	 * Wall-clock mark for ambient sounds: whenever more than 7000 ms have passed it is reset, and
	 * with probability 0.8 a random level sound plays.
	 */
	private long startTime = System.currentTimeMillis();

	private TextureLoader textureLoader;
	private Stage stage;	
	private InputMultiplexer inputMultiplexer;
	private SpriteBatch batch;

	private BeatController beatController;

	private WorldRenderer renderer;
	private ShapeRenderer shaper;
	private MobSpawner spawner;
	private ScoreDialog scoreDialog;
	private PauseDialog pauseDialog;
	private RenatusController renatusController;
	private InteractionController interactionController;

	private Renatus renatus;
	/**
	 * True once the swiped tempo has been applied; gates spawner and interaction updates and keeps
	 * the tempo handover from running twice.
	 */
	private boolean isBeatSet = false;
	private Level level;
	private FourSwipes fourSwipes;

	private GestureInputListener gestureInputListener;
	private Music music;

	/**
	 * Skin names. loadSpine gives index 2 to skeleton[1] and index 1 to skeleton[2], so each skin
	 * matches the JSON and atlas that skeleton was read from.
	 */
	private final String[] skeletonNames = {"start_lvl_left", "start_lvl_right_top", "start_lvl_right_bottom"};
	public static final String START_ANIMATION_JSON_1 = "images/textures/startLevel/start_lvl_left.json";
	public static final String START_ANIMATION_ATLAS_1 = "images/textures/startLevel/start_lvl_left.atlas";
	public static final String START_ANIMATION_JSON_2 = "images/textures/startLevel/start_lvl_right_bottom.json";
	public static final String START_ANIMATION_ATLAS_2 = "images/textures/startLevel/start_lvl_right_bottom.atlas";
	public static final String START_ANIMATION_JSON_3 = "images/textures/startLevel/start_lvl_right_top.json";
	public static final String START_ANIMATION_ATLAS_3 = "images/textures/startLevel/start_lvl_right_top.atlas";
	/**
	 * Index 0 is the looping left part, 1 its disappear animation, 2 the top right part and 3 the
	 * first animation of the bottom right part.
	 */
	public static final String[] animationNames = {"start_lvl_left", "start_lvl_left_disappear", "start_lvl_right_top",  "1", "2", "3", "4"};
	public static final String STARS_JSON = "images/spine/stars.json";
	public static final String STARS_ATLAS = "images/spine/stars.atlas";
	public static final String HIGHSCORE_JSON = "images/spine/new_highscore.json";
	public static final String HIGHSCORE_ATLAS = "images/spine/new_highscore.atlas";
	public static final int START_STAGE_ONE = 0;
	public static final int START_STAGE_TWO = 1;
	public static final int START_STAGE_THREE = 2;
	/**
	 * Selects which intro skeleton updateLevelStart animates and draws. Loading resets it to stage
	 * one and the animation listener moves it to stage two; the listener leaves it alone once it
	 * is stage three.
	 */
	public static       int START_STAGE = START_STAGE_ONE;
	/**
	 * Built by loadSpine and indexed like skeleton; static, so it can be reached from outside
	 * while the intro plays.
	 */
	public static AnimationState[] startAnimationState;
	private Skeleton[] skeleton;
	
	/**
	 * 0 means not yet set; the first GAME_OVER frame records the time, and 4000 ms later the
	 * screen leaves for the menu.
	 */
	private long gameOverStartTime = 0;
	private Sprite youDead;
	/**
	 * Path of the game-over image that becomes youDead once loading finishes; the constructor
	 * chooses which image.
	 */
	public static String YOU_DEAD = "images/textures/you_are_dead.png";

	private AnimationStateListener animationListener;

	private Preferences preferences = Gdx.app.getPreferences("game-prefs");

	/**
	 * Scale a coordinate on a 1280-unit reference to screen pixels. Both axes divide by 1280, so
	 * on a 1920×1080 screen realX(40) = 60 and realY(70) = 59.06.
	 */
	private float  realX(float x){return Gdx.graphics.getWidth()  * x / 1280;}
	private float  realY(float y){return Gdx.graphics.getHeight() * y / 1280;}

	private Sprite spinningCircle;
	private Sprite loading;
	private World world;
	private ConfirmationDialog confirmationDialog;

	/**
	 * The only per-frame entry; all logic and drawing happen in update.
	 */
	@Override
	public void render(float delta) {
		update(delta);
	}

	/**
	 * Builds everything that does not need loaded level assets: sounds, world, beat at 90 bpm,
	 * controllers, renderer, spawner and dialogs styled from the given menu. Asset-dependent setup
	 * waits for the GAME_READY state.
	 */
	public GameScreen(SlashEm g, Level l, MainMenu m){
		game = g;

		// YOU_DEAD is static, so each GameScreen sets it: the first-level image only while one
		// level is unlocked.
		if(Gdx.app.getPreferences("game-prefs").getInteger("UNLOCKED_LEVELS") == 1)
			YOU_DEAD = "images/textures/you_are_dead_01.png";
		else YOU_DEAD = "images/textures/you_are_dead.png";

		level  = l;

		player = new SoundPlayer();
		scoreCounter = new ScoreCounter();
		textureLoader = new TextureLoader(level);
		world = new World();
		// The hero from this world, later handed to the spawner.
		renatus = world.getFaust();

		stage 	= new Stage();
		inputMultiplexer = new InputMultiplexer();
		batch   = new SpriteBatch();

		// Spinner and loading label take textures that must already be in ASSET_MANAGER, since
		// AssetManager.get throws for an asset that is not loaded.
		spinningCircle = new Sprite(SlashEm.ASSET_MANAGER.get("images/textures/circle.png", Texture.class));
		spinningCircle.setSize(realX(40), realY(70));
		spinningCircle.setOriginCenter();
		spinningCircle.setPosition(MainMenu.WIDTH*0.5f + realX(150), MainMenu.HEIGHT * 0.5f);

		loading = new Sprite(SlashEm.ASSET_MANAGER.get("images/textures/loading.png", Texture.class));
		loading.setSize(realX(300), realY(300));
		loading.setPosition(MainMenu.WIDTH*0.5f - loading.getWidth() * 0.5f - realX(40), MainMenu.HEIGHT * 0.5f - loading.getHeight() * 0.5f + realY(40));

		fourSwipes = new FourSwipes();

		// Starts at 90 bpm as a placeholder; the tempo measured by FourSwipes replaces it at the
		// handover.
		beatController 	 = new BeatController(90);
		beatController.start();
		renatusController  = new RenatusController(world, beatController);
		// The renderer must exist before the spawner, which takes its mob renderer, its camera and
		// the renderer itself.
		renderer		   = new WorldRenderer(beatController, world, level, renatusController, false);

		viewport = new FitViewport(MainMenu.WIDTH, MainMenu.HEIGHT);
		stage.setViewport(viewport);

		spawner 		   = new MobSpawner(beatController, renatusController, this.level, renatus, renderer.getMobRenderer(), renderer.getCam(), renderer);
		interactionController = new InteractionController(spawner, renatusController);

		shaper = new ShapeRenderer();
		pauseDialog = new PauseDialog(m.dialogSprite, MainMenu.style, m.sliderStyle, m.lineImage, m.sliderStart, m.sliderEnd, m.backButton, stage);		
		scoreDialog = new ScoreDialog(m.dialogSprite, MainMenu.style, m.lineImage, stage);

		// Starts above the top edge at 1.5 × HEIGHT; updateBackToMenu slides it in only while it
		// is still at or above HEIGHT.
		confirmationDialog = new ConfirmationDialog(m.smallDialogSprite, ConfirmationDialog.Type.EXIT_LEVEL);
		confirmationDialog.setPosition(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT + MainMenu.HEIGHT * 0.5f);
		confirmationDialog.setSize(	Proportionizor.calculatePixelValWidth( SlashEm.ASSET_MANAGER.get("images/textures/dialogue_small.png", Texture.class).getWidth()),
				Proportionizor.calculatePixelValHeight(SlashEm.ASSET_MANAGER.get("images/textures/dialogue_small.png", Texture.class).getHeight()));

		// InputMultiplexer tries processors in the order added, so stage widgets see each event
		// before the tempo swipes.
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(fourSwipes);
		Gdx.input.setInputProcessor(inputMultiplexer);

	}

	/**
	 * Clamps the step, clears to black, sets the shared projection and runs the method for the
	 * current state; an unknown state leaves only the black clear.
	 */
	public void update(float dt){

		// prevent too big steps in case of freezes etc
		if(dt>0.1f) dt = 0.1f;

		Gdx.gl20.glClearColor(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Both calls act on the same viewport object; apply(true) also centres its camera.
		viewport.apply(true);
		stage.getViewport().apply(true);
		// The stage viewport is this viewport, so the batch draws in MainMenu.WIDTH × HEIGHT units.
		batch.setProjectionMatrix(stage.getViewport().getCamera().combined);

		switch (state) {
		case GAME_READY:
			// Android additionally waits for the external asset manager, which the renderer loads
			// from there.
			if(Gdx.app.getType().equals(ApplicationType.Android)){
				updateReadyAndroid();
			}else{
				updateReady();
			}
			break;
		case GAME_START:
			updateLevelStart(dt);
			break;
		case GAME_RUNNING:
			updateRunning(dt);
			break;
		case GAME_LEVEL_END:
			updateLevelEnd(dt);
			break;	
		case GAME_PAUSED:
			updatePaused(dt);
			break;	
		case PREPARE_TO_RESUME:
			updateResume(dt);
			break;			
		case BACK_TO_MAIN_MENU:
			updateBackToMenu(dt);
			break;	
		case GAME_OVER:
			updateGameOver(dt);
			break;	
		default:
			break;
		}		
	}

	/**
	 * Reads the three intro skeletons from atlases already in ASSET_MANAGER, scales them to the
	 * screen and queues their first animations. It runs once loading has finished, before
	 * GAME_START draws them.
	 */
	private void loadSpine() {
		
		// One listener serves all three animation states, so complete fires for any of their
		// tracks; it therefore tests state 0's current animation rather than the entry passed in.
		animationListener = new AnimationState.AnimationStateAdapter() {
			
			@Override
			public void start(AnimationState.TrackEntry entry) {
			}
			
			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
			}
			
			@Override
			public void end(AnimationState.TrackEntry entry) {
			}
			
			@Override
			public void complete(AnimationState.TrackEntry entry) {
				// once the left part has disappeared, the top right part starts
				if(START_STAGE != START_STAGE_THREE)
					if (startAnimationState[0].getCurrent(0) != null && startAnimationState[0].getCurrent(0).getAnimation().getName().equals(animationNames[1])){
						// The stage-three guard above keeps a late completion from pulling a later
						// stage back to two.
						startAnimationState[2].setAnimation(0, animationNames[2], true);
						START_STAGE = START_STAGE_TWO;
				}
			}
		};

		skeleton = new Skeleton[3];
		startAnimationState = new AnimationState[3];

		TextureAtlas textureAtlas1 = SlashEm.ASSET_MANAGER.get(START_ANIMATION_ATLAS_1, TextureAtlas.class);
		TextureAtlas textureAtlas2 = SlashEm.ASSET_MANAGER.get(START_ANIMATION_ATLAS_2, TextureAtlas.class);
		TextureAtlas textureAtlas3 = SlashEm.ASSET_MANAGER.get(START_ANIMATION_ATLAS_3, TextureAtlas.class);

		SkeletonJson json1 = new SkeletonJson(textureAtlas1);
		SkeletonJson json2 = new SkeletonJson(textureAtlas2);
		SkeletonJson json3 = new SkeletonJson(textureAtlas3);

		SkeletonData skeletonData1  = json1.readSkeletonData(Gdx.files.internal(START_ANIMATION_JSON_1));
		SkeletonData skeletonData2  = json2.readSkeletonData(Gdx.files.internal(START_ANIMATION_JSON_2));
		SkeletonData skeletonData3  = json3.readSkeletonData(Gdx.files.internal(START_ANIMATION_JSON_3));

		AnimationStateData animationStateData1 = new AnimationStateData(skeletonData1);
		AnimationStateData animationStateData2 = new AnimationStateData(skeletonData2);
		AnimationStateData animationStateData3 = new AnimationStateData(skeletonData3);

		startAnimationState[0] = new AnimationState(animationStateData1);
		startAnimationState[1] = new AnimationState(animationStateData2);
		startAnimationState[2] = new AnimationState(animationStateData3);
		startAnimationState[0].setTimeScale(1f);	
		startAnimationState[0].addListener(animationListener);
		startAnimationState[1].setTimeScale(1f);
		startAnimationState[1].addListener(animationListener);
		startAnimationState[2].setTimeScale(1f);
		startAnimationState[2].addListener(animationListener);

		skeleton[0] = (new Skeleton(skeletonData1));
		skeleton[1] = (new Skeleton(skeletonData2));
		skeleton[2] = (new Skeleton(skeletonData3));

		// Root bone scale against an 800×480 design size; for a WIDTH of 1280, scaleX = 0.39 ×
		// 1280 / 800 = 0.624.
		final float scaleX = .39f * MainMenu.WIDTH / 800f;
		final float scaleY = .39f * MainMenu.HEIGHT / 480f;
		// setToSetupPose after setSkin resets bones and slots, so the first apply starts from the
		// setup pose with that skin.
		skeleton[0].setSkin(skeletonNames[0]);
		skeleton[0].setToSetupPose();
		skeleton[0].setPosition(0, 0);
		skeleton[0].getRootBone().setScaleX(scaleX);
		skeleton[0].getRootBone().setScaleY(scaleY);

		
		skeleton[1].setSkin(skeletonNames[2]);
		skeleton[1].setToSetupPose();
		skeleton[1].setPosition(0, 0);
		skeleton[1].getRootBone().setScaleX(scaleX);
		skeleton[1].getRootBone().setScaleY(scaleY);
		
		skeleton[2].setSkin(skeletonNames[1]);
		skeleton[2].setToSetupPose();
		skeleton[2].setPosition(0, 0);
		skeleton[2].getRootBone().setScaleX(scaleX);
		skeleton[2].getRootBone().setScaleY(scaleY);

		// Only the left part loops at first; it keeps cycling until its track is set to the
		// disappear animation, whose completion the listener waits for.
		startAnimationState[0].setAnimation(0, animationNames[0], true);
		startAnimationState[2].setAnimation(0, animationNames[2], false);
		startAnimationState[1].setAnimation(0, animationNames[3], false);

	}

	/**
	 * Intro frame. It keeps the music in step with FourSwipes and hands input to gestures once the
	 * tempo is known. The world runs beneath, then the current intro stage is drawn over it with a
	 * half-screen white tint, and the stage goes on top.
	 */
	private void updateLevelStart(float dt){

		// Colour was cleared in update; only depth is reset here.
		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 
		
		if (fourSwipes != null) {

			// While swiping, the music follows FourSwipes: it plays when allowed and is stopped
			// otherwise, so each time it is allowed again the track starts from the beginning.
			if (fourSwipes.isMusicAllowed()) {
				if (!music.isPlaying()) {
					music.play();
				}
			}else{
				music.stop();
			}
			
			// Handover: FourSwipes leaves the multiplexer and a GestureInputListener for the hero
			// takes its place. The measured bpm drives the beat, and ground, hero animation speed,
			// spawner and camera are rebuilt for it. Nulling fourSwipes makes later frames skip
			// this block.
			if (fourSwipes.isDone() && !isBeatSet) {
				inputMultiplexer.removeProcessor(fourSwipes);
				gestureInputListener = new GestureInputListener(renatusController);
				inputMultiplexer.addProcessor(gestureInputListener);
				beatController.setBpm(fourSwipes.getBpm());
				renderer.recreateBox2dGround();
				renderer.getRenatusRenderer().setAnimationStateTimeScale();
				spawner.load(9);
				renderer.reloadCameraPos();
				System.out.println(fourSwipes.getBpm());
				isBeatSet = true;
				// The intro ends here whichever START_STAGE is showing.
				state = GAME_RUNNING;
				world.getFaust().isIdleFlag = false;
				fourSwipes = null;
				
				if(SlashEm.AD_CONTROLLER != null)
					SlashEm.AD_CONTROLLER.loadVideo();
				
			} else if (!fourSwipes.isDone() && !isBeatSet) {
				// Until the tempo is known, the hero animation speed is refreshed every frame.
				renderer.getRenatusRenderer().setAnimationStateTimeScale();
			}
		}
		
		// A tempo change reported by the beat controller retimes hero animation and camera;
		// clearing the flag makes this happen once per change.
		beatController.update();
		if(beatController.isNewBeatSet()){
			renderer.getRenatusRenderer().setAnimationStateTimeScale();
			renderer.reloadCameraPos();
			beatController.setNewBeatSet(false);
		}
		renatusController.update(dt);

		long now = System.currentTimeMillis();		
		if(now - startTime > 7000){
			startTime = System.currentTimeMillis();
			if(MathUtils.randomBoolean(0.8f))
				player.playRandomLevel();
		}
		renderer.update(dt);
		renderer.draw(dt);

		// Interactions begin only after the tempo is set; the spawner is not updated at all during
		// the intro.
		if (isBeatSet)
			interactionController.update(dt);

		// The white tints are blended by their alpha and drawn in stage units.
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shaper.setProjectionMatrix(stage.getViewport().getCamera().combined);
		shaper.begin(ShapeRenderer.ShapeType.Filled);
		
		switch (START_STAGE) {
		case START_STAGE_ONE:
			startAnimationState[0].update(dt);
			startAnimationState[0].apply(skeleton[0]);
			skeleton[0].updateWorldTransform();
			if(secondRectAlpha != 0)
				secondRectAlpha = 0;
			shaper.setColor(1f, 1f, 1f, firstRectAlpha);
			// While the disappear animation plays, the tint drops by 3 per second, e.g. from 0.5
			// to 0.452 at dt 0.016; once less than dt remains it is set to 0. While the looping
			// left animation plays it is held at 0.5.
			if(startAnimationState[0].getCurrent(0) != null)
				if(startAnimationState[0].getCurrent(0).getAnimation().getName().equals(animationNames[1])){
					if(firstRectAlpha - dt >= 0) {
						if(firstRectAlpha >= 0) firstRectAlpha -= 3*dt; 
					} else
						firstRectAlpha = 0;
				}else{
					if(startAnimationState[0].getCurrent(0).getAnimation().getName().equals(animationNames[0]))
						firstRectAlpha = 0.5f;
				}
			shaper.rect(0, 0,  MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
			shaper.end();

			Gdx.gl.glClearDepthf(1.0f);
			Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

			batch.begin();
			renderer.getRenatusRenderer().skeletonRenderer.draw(batch, skeleton[0]);
			batch.end();
			break;
		case START_STAGE_TWO:
			// Stage two shows the top right part. Its skeleton is made opaque again if a fade had
			// left it at 0, and the right tint grows by dt: from 0.49 with dt 0.016 it would pass
			// 0.5, so it is set to 0.5.
			startAnimationState[2].update(dt);
			startAnimationState[2].apply(skeleton[2]);
			if(skeleton[2].getColor().a == 0)
				skeleton[2].getColor().a = 1;
			skeleton[2].updateWorldTransform();
			if(firstRectAlpha > 0)
				firstRectAlpha = 0;
			if(secondRectAlpha + dt <= 0.5f)
				secondRectAlpha += dt;
			else
				secondRectAlpha = 0.5f;
			shaper.setColor(1f, 1f, 1f, secondRectAlpha);
			shaper.rect(MainMenu.WIDTH * 0.5f, 0,  MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
			shaper.end();

			Gdx.gl.glClearDepthf(1.0f);
			Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

			batch.begin();
			renderer.getRenatusRenderer().skeletonRenderer.draw(batch, skeleton[2]);
			batch.end();
			
			break;
		// Stage three animates the bottom right part while the top right skeleton fades at 7 units
		// per second, from 1 to 0 in about 0.14 s. It is drawn first, so skeleton[1] lies on top.
		case START_STAGE_THREE:
			startAnimationState[1].update(dt);
			startAnimationState[1].apply(skeleton[1]);
			skeleton[1].updateWorldTransform();
			if(firstRectAlpha > 0) 
				firstRectAlpha = 0;
			if(skeleton[2].getColor().a - (7 * dt) >=0)
				skeleton[2].getColor().a -= 7 * dt;
			else
				skeleton[2].getColor().a = 0;
			shaper.setColor(1f, 1f, 1f, secondRectAlpha);
			shaper.rect(MainMenu.WIDTH * 0.5f, 0,  MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT);
			shaper.end();

			Gdx.gl.glClearDepthf(1.0f);
			Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

			batch.begin();
			renderer.getRenatusRenderer().skeletonRenderer.draw(batch, skeleton[2]);
			renderer.getRenatusRenderer().skeletonRenderer.draw(batch, skeleton[1]);
			batch.end();
			break;
		default:
			break;
		}

		// Stage actions use the real frame time capped at 1/30 s, apart from the 0.1 s clamp on
		// dt.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	/**
	 * Exit confirmation over the pause dialog. The pause dialog slides up, the confirmation slides
	 * down and the frozen scene darkens to 0.75. Confirming builds a new MainMenu and frees this
	 * screen; rejecting returns to GAME_PAUSED after a 0.2 s delay.
	 */
	private void updateBackToMenu(float dt) {
		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

		// Runs once per entry, only while the dialog is off-screen with no pending actions. The
		// 0.2 s delay lets the pause dialog leave before the confirmation reaches mid-screen.
		if(confirmationDialog.getY() >= MainMenu.HEIGHT && confirmationDialog.getActions().size == 0){
				pauseDialog.addAction(Actions.moveTo(pauseDialog.getX(), MainMenu.HEIGHT, 0.2f, Interpolation.fade));
				confirmationDialog.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(confirmationDialog.getX(), MainMenu.HEIGHT * 0.5f - confirmationDialog.getHeight() * 0.5f, 0.2f, Interpolation.fade)));
				stage.addActor(confirmationDialog.getTable());
		}
		pauseDialog.act(dt);
		confirmationDialog.act(dt);
		// Only the level layer updates; beat, hero and spawner are not advanced, so play stays
		// frozen behind the overlay.
		renderer.getLevelRenderer().update(dt);
		renderer.draw(dt);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shaper.setProjectionMatrix(stage.getViewport().getCamera().combined);
		shaper.begin(ShapeRenderer.ShapeType.Filled);
		// The colour is set before alpha grows, so each frame draws last frame's value; from 0,
		// alpha reaches 0.75 after about 0.75 s.
		shaper.setColor(0, 0, 0, alpha);
		if(alpha < 0.75f){
			alpha += dt;
		}else{
			alpha = 0.75f;
		}
		shaper.rect(0, 0,  MainMenu.WIDTH, MainMenu.HEIGHT);
		shaper.end();

		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 		

		batch.begin();
		pauseDialog.draw(batch);
		confirmationDialog.drawBack(batch);
		batch.end();
		
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();	
		
		// MainMenu's story flags are static and reset here. Music and sounds stop before the
		// screen switch, and disposeWithoutLosingInput frees this screen without touching
		// Gdx.input's processor, unlike dispose.
		if(confirmationDialog.isConfirmed()){
			MainMenu menu = new MainMenu(game);
				MainMenu.blackStoryMode    = false;
				MainMenu.blackStoryModeInv = false;
				MainMenu.storyMode		   = false;
			music.stop();
			player.stopAllGameSounds();
			game.setScreen(menu);
			disposeWithoutLosingInput();
		}
		
		// Clearing the flag at once queues the delayed removal only once; the return to
		// GAME_PAUSED waits until that action sequence runs.
		if(confirmationDialog.isRejected()){
			confirmationDialog.setRejected(false);
			confirmationDialog.addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
				@Override
				public void run() {
					confirmationDialog.getTable().remove();
					state = GAME_PAUSED;
				}
			})));
		}
	}

	/**
	 * Switches screens through the game of the most recently built GameScreen, for code that has
	 * no instance at hand.
	 */
	public static void setScreen(Screen screen) {
		game.setScreen(screen);
	}

	/**
	 * Reverses the pause. The dialog slides 150 scaled units above the top edge and the overlay
	 * lifts at one unit per second. The state returns to GAME_RUNNING, where the paused music is
	 * played again.
	 */
	private void updateResume(float dt) {
		if(pauseDialog.getY() < MainMenu.HEIGHT){
			pauseDialog.addAction(Actions.moveTo(pauseDialog.getX(), MainMenu.HEIGHT + Proportionizor.calculatePixelValHeight(150), 0.2f, Interpolation.fade));
		}
		
		preferences.getBoolean("PAUSED");

		renderer.getLevelRenderer().update(dt);
		renderer.draw(dt);
		pauseDialog.act(dt);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shaper.setProjectionMatrix(stage.getViewport().getCamera().combined);
		shaper.begin(ShapeRenderer.ShapeType.Filled);
		shaper.setColor(0, 0, 0, alpha);
		if(alpha > 0){
			alpha -= dt;
		}else{
			alpha = 0;
		}
		shaper.rect(0, 0,  MainMenu.WIDTH, MainMenu.HEIGHT);
		shaper.end();

		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

		batch.begin();
		pauseDialog.draw(batch);
		batch.end();
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();	

		// y passes HEIGHT before the slide reaches its target, so running resumes while the dialog
		// is still moving.
		if(pauseDialog.getY() >= MainMenu.HEIGHT){
			state = GAME_RUNNING;
		}
	}

	/**
	 * Polls TextureLoader each frame. Until it finishes, input is removed and the loading sprite
	 * and spinner are drawn, the spinner turning 15° clockwise per frame. On the frame it
	 * finishes, renderer, dialogs, sounds, spawner and intro skeletons load, input returns and the
	 * state moves on.
	 */
	private void updateReady(){		

		if (textureLoader.update()) {
			START_STAGE = START_STAGE_ONE;
			renderer.load(SlashEm.ASSET_MANAGER);
			scoreDialog.load();
			player.load();	

			spawner.load(9);
			loadSpine();

			// Sized through Proportionizor from its texture size; drawn only in GAME_OVER.
			youDead = new Sprite(SlashEm.ASSET_MANAGER.get(YOU_DEAD, Texture.class));
			youDead.setSize(Proportionizor.calculatePixelValWidth(youDead.getWidth()), Proportionizor.calculatePixelValHeight(youDead.getHeight()));

			Gdx.input.setInputProcessor(inputMultiplexer);

			// Desktop skips the intro and goes straight to GAME_RUNNING, where the same tempo
			// handover also runs; every other platform plays GAME_START first.
			if(!Gdx.app.getType().equals(ApplicationType.Desktop))
				state = GAME_START;
			else{
				state = GAME_RUNNING;
			}
			// Music is created only while null, so restart keeps and rewinds it; a null level path
			// falls back to the first bundled track.
			if(music == null){

				if(Gdx.app.getType().equals(Application.ApplicationType.Android) || 
						Gdx.app.getType().equals(Application.ApplicationType.Desktop) ||
						Gdx.app.getType().equals(Application.ApplicationType.iOS)){

					// bundled default tracks are internal files, user tracks are absolute paths
					if(level.getMusicPath() == null || 
							level.getMusicPath().equals("audio/music/Default_tracks/donniedrost_-_Angry_Ophelia_s_Song.mp3") || 
							level.getMusicPath().equals("audio/music/Default_tracks/donniedrost_-_Will_You_Share_With_Me.mp3") || 
							level.getMusicPath().equals("audio/music/Default_tracks/Citizen_X0_-_L.T.H._(AA_s_Refix).mp3") || 
							level.getMusicPath().equals("audio/music/Default_tracks/SackJo22_-_The_Haunted_Hotel.mp3") ){
						music = Gdx.audio.newMusic(Gdx.files.internal(level.getMusicPath() == null ? "audio/music/Default_tracks/donniedrost_-_Angry_Ophelia_s_Song.mp3" : level.getMusicPath()));
					}else{
						music = Gdx.audio.newMusic(Gdx.files.absolute(level.getMusicPath()));
					}

				}
				// When the track finishes, the level ends unless the player has already died.
				music.setOnCompletionListener(new Music.OnCompletionListener() {
					@Override
					public void onCompletion(Music music) {

						if(state != GAME_OVER)
							state = GAME_LEVEL_END;
					}
				});
				music.setVolume(SlashEm.GAME_MUSIC_VOLUME);
			}

			player.playLevelLoop();

		}else{
			Gdx.input.setInputProcessor(null);
			Gdx.gl.glClearColor(0, 0, 0, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl.glClearDepthf(1.0f);
			Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

			viewport.apply(true);
			batch.setProjectionMatrix(viewport.getCamera().combined);

			batch.begin();
			loading.draw(batch);
			spinningCircle.draw(batch);
			spinningCircle.rotate(-15f);
			batch.end();
		}
	}

	/**
	 * Same as updateReady, but it also waits for the external asset manager, which the renderer
	 * loads from.
	 */
	private void updateReadyAndroid() {
		
		if (textureLoader.update()) {
			if(SlashEm.EXTERNAL_ASSET_MANAGER.update()){
				START_STAGE = START_STAGE_ONE;

				// The renderer loads from the external manager, while youDead still comes from
				// ASSET_MANAGER.
				renderer.load(SlashEm.EXTERNAL_ASSET_MANAGER);

				scoreDialog.load();
				player.load();	
				spawner.load(9);
				loadSpine();

				youDead = new Sprite(SlashEm.ASSET_MANAGER.get(YOU_DEAD, Texture.class));
				youDead.setSize(Proportionizor.calculatePixelValWidth(youDead.getWidth()), Proportionizor.calculatePixelValHeight(youDead.getHeight()));

				Gdx.input.setInputProcessor(inputMultiplexer);

				if(!Gdx.app.getType().equals(ApplicationType.Desktop))
					state = GAME_START;
				else{
					state = GAME_RUNNING;
				}
				if(music == null){

					if(Gdx.app.getType().equals(Application.ApplicationType.Android) || 
							Gdx.app.getType().equals(Application.ApplicationType.Desktop) ||
							Gdx.app.getType().equals(Application.ApplicationType.iOS)){

						// bundled default tracks are internal files, user tracks are absolute paths
						if(level.getMusicPath() == null || 
								level.getMusicPath().equals("audio/music/Default_tracks/donniedrost_-_Angry_Ophelia_s_Song.mp3") || 
								level.getMusicPath().equals("audio/music/Default_tracks/donniedrost_-_Will_You_Share_With_Me.mp3") || 
								level.getMusicPath().equals("audio/music/Default_tracks/Citizen_X0_-_L.T.H._(AA_s_Refix).mp3") || 
								level.getMusicPath().equals("audio/music/Default_tracks/SackJo22_-_The_Haunted_Hotel.mp3") ){
							music = Gdx.audio.newMusic(Gdx.files.internal(level.getMusicPath() == null ? "audio/music/Default_tracks/donniedrost_-_Angry_Ophelia_s_Song.mp3" : level.getMusicPath()));
						}else{
							music = Gdx.audio.newMusic(Gdx.files.absolute(level.getMusicPath()));
						}

					}
					music.setOnCompletionListener(new Music.OnCompletionListener() {
						@Override
						public void onCompletion(Music music) {

							if(state != GAME_OVER)
								state = GAME_LEVEL_END;
						}
					});
					music.setVolume(SlashEm.GAME_MUSIC_VOLUME);
				}

				player.playLevelLoop();
			}else{
				Gdx.input.setInputProcessor(null);
				Gdx.gl.glClearColor(0, 0, 0, 0);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				Gdx.gl.glClearDepthf(1.0f);
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

				viewport.apply(true);
				batch.setProjectionMatrix(viewport.getCamera().combined);

				batch.begin();
				loading.draw(batch);
				spinningCircle.draw(batch);
				spinningCircle.rotate(-15f);
				batch.end();
			}
		}else{
			Gdx.input.setInputProcessor(null);
			Gdx.gl.glClearColor(0, 0, 0, 0);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Gdx.gl.glClearDepthf(1.0f);
			Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

			viewport.apply(true);
			batch.setProjectionMatrix(viewport.getCamera().combined);

			batch.begin();
			loading.draw(batch);
			spinningCircle.draw(batch);
			spinningCircle.rotate(-15f);
			batch.end();
		}
	}

	/**
	 * Main play frame. Music volume follows the global setting, and music that is not playing is
	 * started again, which also resumes it after a pause. The tempo handover here is the desktop
	 * path; it keeps fourSwipes, so the block keeps running, but isBeatSet prevents a second
	 * handover.
	 */
	private void updateRunning(float dt) { 
		 if(music.getVolume() != SlashEm.GAME_MUSIC_VOLUME)
		 	music.setVolume(SlashEm.GAME_MUSIC_VOLUME);
		
		if(music != null && !music.isPlaying()){
			music.play();
			player.setSFXVolume(SlashEm.GAME_SFX_VOLUME);
		}

		if (fourSwipes != null) {
			if(!music.isPlaying())
				music.play();
			if (fourSwipes.isDone() && !isBeatSet) {
				inputMultiplexer.removeProcessor(fourSwipes);
				gestureInputListener = new GestureInputListener(renatusController);
				inputMultiplexer.addProcessor(gestureInputListener);
				beatController.setBpm(fourSwipes.getBpm());
				renderer.recreateBox2dGround();
				renderer.getRenatusRenderer().setAnimationStateTimeScale();
				spawner.load(9);
				renderer.reloadCameraPos();
				System.out.println(fourSwipes.getBpm());
				isBeatSet = true;
				if(SlashEm.AD_CONTROLLER != null)
					SlashEm.AD_CONTROLLER.loadVideo();
			} else if (!fourSwipes.isDone() && !isBeatSet) {
				renderer.getRenatusRenderer().setAnimationStateTimeScale();
			}
		}
		beatController.update();
		if(beatController.isNewBeatSet()){
			renderer.getRenatusRenderer().setAnimationStateTimeScale();
			renderer.reloadCameraPos();
			beatController.setNewBeatSet(false);
		}
		renatusController.update(dt);

		// Mobs spawn only once the tempo is set.
		if (isBeatSet)
			spawner.update(dt);

		long now = System.currentTimeMillis();		
		if(now - startTime > 7000){
			startTime = System.currentTimeMillis();
			if(MathUtils.randomBoolean(0.8f))
				player.playRandomLevel();
		}
		renderer.update(dt);
		renderer.draw(dt);

		if (isBeatSet)
			interactionController.update(dt);
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));

		stage.draw();

	}

	/**
	 * Pauses music every frame, slides the pause dialog once from the top edge to centre in 0.2 s
	 * and darkens the frozen scene to 0.75. This method never changes state; the screen stays
	 * paused until state is set elsewhere.
	 */
	private void updatePaused(float dt) {
		if(music != null)
			music.pause();

		if(pauseDialog.getY() >= MainMenu.HEIGHT){
			pauseDialog.addAction(Actions.moveTo(pauseDialog.getX(), MainMenu.HEIGHT * 0.5f - pauseDialog.getHeight() * 0.5f, 0.2f, Interpolation.fade));
		}
		
		preferences.getBoolean("PAUSED");
		

		renderer.getLevelRenderer().update(dt);
		renderer.draw(dt);
		pauseDialog.act(dt);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shaper.begin(ShapeRenderer.ShapeType.Filled);
		shaper.setColor(0, 0, 0, alpha);
		if(alpha < 0.75f){
			alpha += dt;
		}else{
			alpha = 0.75f;
		}
			
		shaper.rect(0, 0,  MainMenu.WIDTH, MainMenu.HEIGHT);
		shaper.end();

		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 
		

		batch.begin();
		pauseDialog.draw(batch);
		batch.end();

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	
	}

	/**
	 * Results. Music pauses when the SOUND preference is set and the score dialog slides to centre
	 * once. The scene fades to full black while score, highscore and stars are drawn, and the
	 * score counts up only after the slide's actions are gone.
	 */
	private void updateLevelEnd(float dt) { 
		scoreDialog.setBpm(beatController.getBpm());
		boolean sound = preferences.getBoolean("SOUND");

		if(sound && music != null)
			music.pause();

		if(scoreDialog.getY() >= MainMenu.HEIGHT && scoreDialog.getActions().size == 0){
			scoreDialog.addAction(Actions.moveTo(scoreDialog.getX(), MainMenu.HEIGHT * 0.5f - scoreDialog.getHeight() * 0.5f, 0.2f, Interpolation.fade));
		}
		
		preferences.getBoolean("PAUSED");

		renderer.getLevelRenderer().update(dt);
		renderer.draw(dt);
		scoreDialog.act(dt);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shaper.begin(ShapeRenderer.ShapeType.Filled);	
		shaper.setColor(0, 0, 0, alpha);
		if(alpha < 1.0f)
			alpha += dt;
		else
			alpha = 1.0f;
		
		shaper.rect(0, 0,  MainMenu.WIDTH, MainMenu.HEIGHT);
		shaper.end();

		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

		batch.begin();
		scoreDialog.draw(batch);
		renderer.getRenatusRenderer().skeletonRenderer.draw(batch, scoreDialog.getHighscoreSkeleton());
		renderer.getRenatusRenderer().skeletonRenderer.draw(batch, scoreDialog.getStarsSkeleton());
		batch.end();
		

		if(scoreDialog.getActions().size == 0)
			scoreDialog.updateScore(dt);

		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();	
		
		// Continue leaves to the menu exactly as game over does. The two touchUp calls release
		// pointers 0 and 1 on the gesture listener. The new menu then opens on the story screen or
		// the first level-choice page, depending on where the game was started from.
		if(scoreDialog.isContinue()){
			
			// show hides the banner under this same test; leaving loads it again.
			if(Gdx.app.getType().equals(ApplicationType.iOS) && System.getProperty("os.version").contains("8.")){
				SlashEm.AD_CONTROLLER.loadBanner(null, 0);
			}
			
			ScoreCounter.restart();
			MainMenu menu = new MainMenu(game);
			MainMenu.blackStoryModeInv = false;
			MainMenu.blackStoryMode    = false;
			MainMenu.storyMode		   = false;
			
			music.stop();
			player.stopAllGameSounds();
			game.setScreen(menu);
			gestureInputListener.touchUp(0, 0, 0, 0);
			gestureInputListener.touchUp(0, 0, 1, 0);
			disposeWithoutLosingInput();
			
			if(SlashEm.gameFrom.equals(SlashEm.GAME_FROM.STORY)){
				menu.setMenuScreen(menu.getStorylineScreen());
				menu.getMenuScreen().setScreen(PseudoScreen.STORY_MODE);
				if(!menu.addedNavListener)
					menu.addedNavListener = menu.stage.addListener(menu.navigationListener);					
			}else{
				menu.setMenuScreen(menu.getChooseLevel());
				menu.screen = (PseudoScreen.PLAY_MENU);
				menu.getMenuScreen().setScreen(PseudoScreen.CHOOSE_LEVEL_MENU_1);				
			}
		}else if(scoreDialog.isPlayAgain()){
			restart();
		}
		
	}

	/**
	 * Records its start on the first frame. The level loop and the screen fade to black while the
	 * death image fades in with the same alpha, and after 4000 ms it leaves for the menu. The
	 * world is drawn but not updated.
	 */
	private void updateGameOver(float dt) {
		if(gameOverStartTime == 0) gameOverStartTime = System.currentTimeMillis();

		renderer.draw(dt);
		player.fadeOutLevelLoop(dt);

		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glBlendFunc (GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shaper.begin(ShapeRenderer.ShapeType.Filled);
		// alpha continues from the previous state's value; from 0 it reaches full black after one
		// second of frames.
		if(alpha < 1.0f)
			alpha += dt;
		else
			alpha = 1.0f;
		shaper.setColor(0, 0, 0, alpha);
		shaper.rect(0, 0,  MainMenu.WIDTH, MainMenu.HEIGHT);
		shaper.end();

		Gdx.gl.glClearDepthf(1.0f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT); 

		batch.begin();
		youDead.setPosition(MainMenu.WIDTH * 0.5f - youDead.getWidth() * 0.5f, MainMenu.HEIGHT * 0.5f - youDead.getHeight() * 0.5f);
		youDead.setAlpha(alpha);
		youDead.draw(batch);
		batch.end();
		long time = System.currentTimeMillis();
		if(time - gameOverStartTime > 4000){
			
			if(Gdx.app.getType().equals(ApplicationType.iOS) && System.getProperty("os.version").contains("8.")){
				SlashEm.AD_CONTROLLER.loadBanner(null, 0);
			}
			
			ScoreCounter.restart();
			MainMenu menu = new MainMenu(game);
			MainMenu.blackStoryModeInv = false;
			MainMenu.blackStoryMode    = false;
			MainMenu.storyMode		   = false;
			
			music.stop();
			player.stopAllGameSounds();
			game.setScreen(menu);
			gestureInputListener.touchUp(0, 0, 0, 0);
			gestureInputListener.touchUp(0, 0, 1, 0);
			disposeWithoutLosingInput();
			
			if(SlashEm.gameFrom.equals(SlashEm.GAME_FROM.STORY)){
				menu.setMenuScreen(menu.getStorylineScreen());
				menu.getMenuScreen().setScreen(PseudoScreen.STORY_MODE);
				if(!menu.addedNavListener)
					menu.addedNavListener = menu.stage.addListener(menu.navigationListener);					
			}else{
				menu.setMenuScreen(menu.getChooseLevel());
				menu.screen = (PseudoScreen.PLAY_MENU);
				menu.getMenuScreen().setScreen(PseudoScreen.CHOOSE_LEVEL_MENU_1);				
			}
		}
	}

	/**
	 * Only the stage's viewport, the shared static one, is updated; centring its camera keeps the
	 * MainMenu-unit drawing aligned.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	/**
	 * Rebuilds world, controllers, renderer and spawner at 90 bpm with fresh tempo swipes. The old
	 * renderer, with its Box2D world, is disposed first. GAME_READY reruns loading, which rebuilds
	 * the intro skeletons.
	 */
	private void restart() {
		// Pointers 0 and 1 are released on the old gesture listener before it is dropped.
		gestureInputListener.touchUp(0, 0, 0, 0);
		gestureInputListener.touchUp(0, 0, 1, 0);
		renderer.dispose();
		ScoreCounter.restart();
		// Textures are queued again, so GAME_READY, set below, stays in its loading loop until
		// they are ready and then reruns the loads.
		textureLoader.loadTextures(true);
		isBeatSet = false;
		START_STAGE = START_STAGE_ONE;
		alpha  			 = 0.0f;
		firstRectAlpha   = 0.5f;
		secondRectAlpha  = 0.0f;

		world = new World();
		renatus = world.getFaust();

		beatController 	 = new BeatController(90);
		fourSwipes		   = new FourSwipes();
		beatController.start();
		renatusController  = new RenatusController(world, beatController);
		renderer		   = new WorldRenderer(beatController, world, level, renatusController, false);
		spawner 		   = new MobSpawner(beatController, renatusController, this.level, renatus, renderer.getMobRenderer(), renderer.getCam(), renderer);
		interactionController = new InteractionController(spawner, renatusController);

		// Clearing drops the old gesture listener; the processors are re-added in the
		// constructor's order.
		inputMultiplexer.clear();
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(fourSwipes);
		Gdx.input.setInputProcessor(inputMultiplexer);

		state = GAME_READY;
		// Rewound, not recreated, because loading creates music only when it is null.
		music.setPosition(0);
		// Putting the dialog back at HEIGHT satisfies updateLevelEnd's slide condition next time.
		scoreDialog.setPosition(MainMenu.WIDTH * 0.5f - scoreDialog.getWidth() * 0.5f, MainMenu.HEIGHT);
		scoreDialog.setContin(false);
		scoreDialog.setPlayAgain(false);
	}

	/**
	 * Called when the game shows this screen. A screen left paused resumes running with its input;
	 * any other state restarts loading. Escape and back keys are wired to pause.
	 */
	@Override
	public void show() { 
		if(Gdx.app.getType().equals(ApplicationType.iOS) && System.getProperty("os.version").contains("8.")){
			SlashEm.AD_CONTROLLER.hideBanner(null);
		}
		if (state == GAME_PAUSED) {
			state = GAME_RUNNING;
			Gdx.input.setInputProcessor(inputMultiplexer);
		}else state = GAME_READY;
		
		if(Gdx.app.getType().equals(ApplicationType.Android)){
			// Android's back key stays with the system instead of being caught by the app.
			Gdx.input.setCatchBackKey(false);
		}
		
		stage.addListener(new InputListener(){
			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				
				// A finished round (game over or results) is not paused.
				if(state == GAME_OVER || state == GAME_LEVEL_END)
					return super.keyUp(event, keycode);
				// Escape and back pause from any state except game over and results, including
				// loading and the intro.
				if(keycode == Keys.ESCAPE){
					state = GAME_PAUSED;
				}

				if(keycode == Keys.BACK){
					state = GAME_PAUSED;
				}
				return super.keyUp(event, keycode);
			}
		});
	}

	@Override
	public void hide() { }

	@Override
	public void pause() { }

	@Override
	public void resume() { }

	/**
	 * Frees stage, renderer, texture loader, batch, shaper and music, nulling the guarded ones;
	 * unlike dispose it leaves the input processor as it is.
	 */
	private void disposeWithoutLosingInput(){
		
		if(Gdx.app.getType().equals(ApplicationType.iOS) && System.getProperty("os.version").contains("8.")){
			SlashEm.AD_CONTROLLER.loadBanner(null, 0);
		}
		
		if(stage != null){
			stage.dispose();
			stage = null;
		}

		if(renderer != null)
		{
			renderer.dispose();
			renderer = null;
		}
		
		textureLoader.dispose();
		batch.dispose();
		shaper.dispose();
	
		if(music != null)
		{
			music.dispose();	
			music = null;
		}
	}
	
	/**
	 * Clears the input processor first, then frees the same objects as disposeWithoutLosingInput
	 * except the texture loader.
	 */
	@Override
	public void dispose() {
		Gdx.input.setInputProcessor(null);
		if(stage != null){
			stage.dispose();
			stage = null;
		}

		if(renderer != null)
		{
			renderer.dispose();
			renderer = null;
		}
		batch.dispose();
		shaper.dispose();
		
		if(music != null)
		{
			music.dispose();
			music = null;
		}		
	}
}
