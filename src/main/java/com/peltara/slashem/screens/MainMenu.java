/*
 * Runs the game's book-style menu as a libGDX Screen. show queues the menu assets on the shared
 * AssetManager and builds the stages, batch, particles and fonts. render then shows a spinner
 * until the queue is done, calls load once, and from then on draws a full frame. Each loaded frame
 * maps the screen field to one of seven MenuScreen objects, lets it update, and adds or removes
 * the shared tables on stage according to screen, switched and goingBack. The static flags
 * storyMode, blackStoryMode and blackStoryModeInv drive dim and black overlays and move input
 * between stage and dialogStage. Swipes call next or goBack, which only change flags, page numbers
 * or screen values for the following frame to act on.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.Utils.ResolutionsHandler;
import com.peltara.slashem.Utils.TableHandler;
import com.peltara.slashem.screens.MenuScreens.ChooseLevelScreen;
import com.peltara.slashem.screens.MenuScreens.CreditsMenu;
import com.peltara.slashem.screens.MenuScreens.LearnToPlayScreen;
import com.peltara.slashem.screens.MenuScreens.MainMenuScreen;
import com.peltara.slashem.screens.MenuScreens.PlayMenuScreen;
import com.peltara.slashem.screens.MenuScreens.SettingsMenuScreen;
import com.peltara.slashem.screens.MenuScreens.StorylineMenuScreen;
import com.peltara.slashem.screens.PageFlip.LabelHandler;
import com.peltara.slashem.screens.PageFlip.Page;
import com.peltara.slashem.screens.PageFlip.SymmetryLine;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Most fields are public, and several tables, styles and flags are static, so the seven MenuScreen
 * objects, which receive this instance in the constructor, and any other class can reach the same
 * set of tables, sprites and styles.
 */
@SuppressWarnings("ALL")
public class MainMenu implements Screen {

    //TODO remove ALL the magic numbers!
    public static final String DRAWINGS_ATLAS = "images/textures/drawings/drawings.atlas";
    /**
     * Particle definition for the ashes effect; show loads it with the folder it sits in as the
     * image directory.
     */
    public static final String PARTICLES = "particles/Menu/menu_ashes.aleshka";
    public static final String TITLES_ATLAS = "images/textures/titles.atlas";
    /**
     * Static, so each run of constructMenu replaces it for every reader at once. renderMenuScreen
     * places it at half the world width, on the right-hand page, and adds or removes it from stage
     * by identity.
     */
    public static Table table;
    public static final String CHECKMARK = "images/textures/checkmark.png";
    public static final String CROSS = "images/textures/cross.png";
    public static final String START_BUTTON_ATLAS = "images/textures/startButton.atlas";
    public static final String BIG_DIALOG = "images/textures/Dialogue.png";
    public static final String INSTRUCTIONS_ATLAS = "images/textures/intructions.atlas";
    public static final String FRONT_PAPER = "images/textures/Endpaper_front.png";
    public static final String UNDERLINE_ATLAS = "images/spine/underline.atlas";
    public static final String BACK_BUTTON = "images/textures/back_button.png";
    public static final String SLIDER_END = "images/textures/slider_end.png";
    public static final String SLIDER_BUTTON = "images/textures/slider button.png";
    public static final String SLIDER_MIDDLE = "images/textures/slider_middle.png";
    public static final String LEFT_PAPER = "images/textures/page_txt.png";
    public static final String TORN_OUT_PAGES = "images/textures/torn_out_pages.png";
    public static final String THUMBNAILS_ATLAS = "images/textures/thumbnails/thumbnails.atlas";
    public static final String LINE_IMAGE = "images/textures/dividing line.png";
    public static final String MEDIUM_DIALOG = "images/textures/Dialogue_med.png";
    public static final String SMALL_DIALOG = "images/textures/dialogue_small.png";
    public static final String SEARCH_BAR = "images/textures/search bar.png";
    public static final String ONE_STAR = "images/textures/1_star.png";
    public static final String THREE_STAR = "images/textures/3_stars.png";
    public static final String TWO_STAR = "images/textures/2_stars.png";
    public static final String NO_STARS = "images/textures/0_stars.png";
    /**
     * A region name inside THUMBNAILS_ATLAS, not a file path; load looks it up there.
     */
    public static final String THUMBNAIL_FRAME = "thumbnail frame";
    public static final String FONT = "images/fonts/AquilineTwo.ttf";
    public static final String TO_BE_CONTINUED = "images/textures/to_be_continued.png";
    /**
     * Not final: on every platform except iOS, preloadAssetManager rewrites the extension to ogg,
     * and load and unloadForGame read the same field, so all three use the same path. A second
     * rewrite changes nothing, because the string no longer contains mp3.
     */
    public static String TURN_SOUND_1 = "audio/fx/page_turn_01.mp3";
    public static String TURN_SOUND_2 = "audio/fx/page_turn_02.mp3";
    public static String UNDERLINE_SOUND = "audio/fx/underline.mp3";
    /**
     * The two music paths are never rewritten, so they stay mp3 on every platform.
     */
    public static String MENU_MUSIC = "audio/music/menu_edited.mp3";
    public static String ENDING_MUSIC = "audio/music/ending_edited.mp3";
    /**
     * The font is set in show from a 40-size generated font; menu labels built in constructMenu
     * use this style, so show must run before load.
     */
    public static Label.LabelStyle style = new Label.LabelStyle();
    public static Label.LabelStyle smallStyle = new Label.LabelStyle();
    /**
     * Set in show from the large font's space advance.
     */
    public static float FONT_WIDTH;
    /**
     * These initial values come from the window size when the class loads. The constructor
     * overwrites both with ResolutionsHandler's world size, and because they are static, every
     * reader sees the new values.
     */
    public static float WIDTH = Gdx.graphics.getWidth();
    public static float HEIGHT = Gdx.graphics.getHeight();
    /**
     * Set while a dialog is up. It blocks swipes, turns on the dim layer, routes input to
     * dialogStage, and stops render from sliding dialogs away.
     */
    public static boolean storyMode = false;
    public static boolean blackStoryMode = false;
    public static boolean blackStoryModeInv = false;
    ParticleEffect ashes;
    /**
     * False until the first frame on which the AssetManager reports all queued assets done; hide
     * and unloadForGame clear it so the loading path runs again.
     */
    private boolean isLoaded = false;
    public Image backButton;
    public Sprite leftPageSprite;
    public Sprite endPaperFront;
    public Sprite tornOutPages;
    private Sprite toBeCont;
    /**
     * When set, drawBlack fades in a black layer and the to-be-continued image over everything;
     * goBack clears it.
     */
    public boolean allBlack = false;
    public SpriteBatch batch;
    public Sprite mediumDialogSprite;
    public Stage stage;
    public SkeletonRenderer renderer = new SkeletonRenderer();
    public TextField searchField;
    /**
     * Page-turn flag. next and goBack set it; while it is set, renderMenuScreen neither adds
     * tables nor draws stage, and only takes the leaving page's tables off.
     * checkBlackStoryModeInverted clears it.
     */
    public boolean switched = false;
    public TextField.TextFieldStyle searchStyle = new TextField.TextFieldStyle();
    public Array<Page> activePages = new Array<Page>(4);
    public Sprite rightPageSprite;
    public Table tableToDisappear = new Table();
    public Container<Image> containerToDisappear;
    public Container<Image> containerLineToDisappear;
    public Table tableLeft = new Table();
    public Container<Image> containerleft;
    public Container<Image> containerleftLine;
    /**
     * turningTable, turningTable2 and turningTable3 go with CHOOSE_LEVEL_MENU_1, _2 and _3 in
     * renderMenuScreen, while table and table2 hold the right-hand page for the first two.
     */
    public Table turningTable = new Table();
    public Container<Image> container;
    public Container<Image> containerLine;
    public Table table2 = new Table();
    public Table turningTable2 = new Table();
    public Table turningTable3 = new Table();
    public Image sliderStart;
    public Image sliderEnd;
    public Image sliderBack;
    public Image sliderKnob;
    public Slider.SliderStyle sliderStyle;
    public Image lineImage;
    public SymmetryLine line;
    /**
     * load clears this and refills it with 17 images, one per numbered thumbnail region.
     */
    public Array<Image> thumbnails = new Array<Image>();
    public Image levelFrame;
    /**
     * hide clears this flag.
     */
    public boolean addedNavListener = false;
    /**
     * Tells renderMenuScreen, during a turn, whether to remove the tables of the current screen
     * (going back) or those of the screen just left (going forward).
     */
    public boolean goingBack = false;
    public Sprite dialogSprite;
    public Image checkmark;
    public Skeleton underlineSkeleton;
    public AnimationState underlineAnimationState;
    public Sprite smallDialogSprite;
    /**
     * Overlay alphas. storyDimAlpha rises to 0.65 and the two black-story alphas to 1, each by
     * delta per frame, and they fall back at the same rate once their flag clears. allBlackAlpha
     * only rises here.
     */
    public float storyDimAlpha = 0;
    public float blackStoryAlpha = 0;
    public float blackStoryInvAlpha = 0;
    public float allBlackAlpha = 0;
    /**
     * Both black fades clear this flag once the screen is fully black.
     */
    public boolean drawPlayMenuUnderline = false;
    public ShapeRenderer shapeRenderer = new ShapeRenderer();
    /**
     * A fling with positive velocityX goes back and any other goes forward. Both directions are
     * ignored during a page turn, while storyMode is set, or when the touch began on a Slider, so
     * dragging a slider is not read as a swipe.
     */
    public ActorGestureListener navigationListener = new ActorGestureListener() {

        @Override
        public void fling(InputEvent event, float velocityX, float velocityY, int button) {
            super.fling(event, velocityX, velocityY, button);
            // A fling with velocityX exactly 0 falls into the else branch and counts as forward.
            if (velocityX > 0) {
                if (!switched && !(getTouchDownTarget() instanceof Slider) && !storyMode) {
                    MainMenu.this.goBack();
                }
            } else {
                if (!switched && !(getTouchDownTarget() instanceof Slider) && !storyMode) {
                    MainMenu.this.next();
                }
            }
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            super.touchDown(event, x, y, pointer, button);
            // While a dialog is up, a touch outside a dialog's background clears storyMode, which
            // lets render slide that dialog back up. Each check joins the x test and the y test
            // with &&, so the touch must miss on both axes, for example to the right of the right
            // edge and also above the top edge; a touch just beside the dialog at its own height
            // keeps storyMode set.
            if (storyMode) {
                if (startLevelDialog != null && (x > (startLevelDialog.background.getX() + startLevelDialog.background.getWidth()) || x < startLevelDialog.background.getX()) && (y > (startLevelDialog.background.getY() + startLevelDialog.background.getHeight()) || y < startLevelDialog.background.getY()))
                    storyMode = false;
                if (confirmationDialog != null && (x > (confirmationDialog.getBackground().getX() + confirmationDialog.getBackground().getWidth()) || x < confirmationDialog.getBackground().getX()) && (y > (confirmationDialog.getBackground().getY() + confirmationDialog.getBackground().getHeight()) || y < confirmationDialog.getBackground().getY()))
                    storyMode = false;
                if (notificationDialog != null && (x > (notificationDialog.getBackground().getX() + notificationDialog.getBackground().getWidth()) || x < notificationDialog.getBackground().getX()) && (y > (notificationDialog.getBackground().getY() + notificationDialog.getBackground().getHeight()) || y < notificationDialog.getBackground().getY()))
                    storyMode = false;
            }
        }
    };
    /**
     * Created in show and disposed only in dispose.
     */
    Skin skin;
    public ImageButton.ImageButtonStyle playButtonStyle = new ImageButton.ImageButtonStyle();
    public ImageButton.ImageButtonStyle stopButtonStyle = new ImageButton.ImageButtonStyle();
    public boolean drawShadow = false;
    public Sound turn1;
    public Sound turn2;
    public Sound underlineSound;
    public InstructionsDialog instructionsDialog;
    public ConfirmationDialog confirmationDialog;
    public Image oneStar;
    public Image noStar;
    public Image twoStar;
    public Image threeStar;
    public NotificationDialog notificationDialog;
    public Stage dialogStage;
    public OrthographicCamera camera;
    public Music menuMusic;
    public Music endingMusic;
    /**
     * Declared as Dialog, but constructPagesAndDialogs stores a StartLevelDialog here; render
     * reads background, drawBack and update through this type.
     */
    public Dialog startLevelDialog;
    /**
     * Labels are added to the table top to bottom in this order; "Remove Ads" is skipped when the
     * stored flag checked in constructMenu is set.
     */
    String[] menuLabels = new String[]{"Start Game", "Learn to Play", "Settings", "Credits", "Remove Ads"};
    public boolean loaded = false;
    public Color colorFrom = new Color(0, 0, 0, 0f);
    public Color colorTo = new Color(0, 0, 0, 0.7f);
    /**
     * checkBlackStoryMode compares this with "New Game" and "Continue Game" once the screen is
     * black; any other value leaves the black layer up.
     */
    public String chosenStoryLabel = "";
    SlashEm game;
    MainMenu menu;
    FreeTypeFontGenerator.FreeTypeFontParameter param;
    /**
     * Read at the start of every loaded frame by renderMenuScreen to choose menuScreen. next and
     * the STORY_MODE_NEW case change it here, and it is public, so holders of this instance can
     * change it too.
     */
    public PseudoScreen screen;
    Texture sliderEndTexture;
    private Sprite loading;
    /**
     * Built once in the constructor and reused across every show and hide; renderMenuScreen only
     * switches which one menuScreen points to.
     */
    private MenuScreen playMenuScreen, settings, mainMenu, learnToPlay, chooseLevel, storylineScreen, creditsScreen;
    /**
     * Null until the first loaded frame, which is why render checks for null before its instanceof
     * test on the music path.
     */
    private MenuScreen menuScreen;
    private FitViewport fitViewport;
    /**
     * Holds stage, or dialogStage while storyMode is set; checkStoryMode swaps them, and hide
     * clears it before show adds stage again.
     */
    InputMultiplexer multiplexer;
    private Sprite spinningCircle;

    public MainMenu(SlashEm slasher) {
        game = slasher;
        menu = this;
        param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // HEIGHT is derived from the computed width, so the world size follows
        // ResolutionsHandler's rules and not the window's aspect ratio.
        WIDTH = ResolutionsHandler.calculateWidth(Gdx.graphics.getWidth());
        HEIGHT = ResolutionsHandler.getHeight((int) WIDTH);
        camera = new OrthographicCamera();
        // Both stages are later built on this same viewport, so applying or updating one of them
        // affects all three users.
        fitViewport = new FitViewport(WIDTH, HEIGHT, camera);
        screen = PseudoScreen.MAIN_MENU;
        // Centering the camera on half the world size puts world (0,0) at the bottom-left corner.
        camera.position.set(WIDTH * .5f, HEIGHT * .5f, 0);
        // AssetManager.get throws if the asset is not loaded, so loading.png and circle.png must
        // already be loaded in ASSET_MANAGER when this constructor runs.
        loading = new Sprite(SlashEm.ASSET_MANAGER.get("images/textures/loading.png", Texture.class));
        // load has not run yet, so the asset-backed fields of this instance are still null while
        // these screens are built.
        playMenuScreen = new PlayMenuScreen(this);
        settings = new SettingsMenuScreen(this);
        mainMenu = new MainMenuScreen(this);
        learnToPlay = new LearnToPlayScreen(this);
        chooseLevel = new ChooseLevelScreen(this);
        storylineScreen = new StorylineMenuScreen(this);
        creditsScreen = new CreditsMenu(this);
        multiplexer = new InputMultiplexer();
        spinningCircle = new Sprite(SlashEm.ASSET_MANAGER.get("images/textures/circle.png", Texture.class));
        // Origin at the center so that rotate in render spins the circle in place.
        spinningCircle.setSize(pixelWidth(40), pixelHeight(40));
        spinningCircle.setOriginCenter();
        // Placed in window pixels rather than world units; realX(150) is 150/1280 of the window
        // width, so a 1920-pixel-wide window puts it 225 pixels right of center.
        spinningCircle.setPosition(Gdx.graphics.getWidth() * 0.5f + realX(150), Gdx.graphics.getHeight() * 0.5f);
    }

    public MenuScreen getMenuScreen() {
        return menuScreen;
    }

    public MenuScreen getChooseLevel() {
        return chooseLevel;
    }

    /**
     * renderMenuScreen overwrites this on the next frame when screen is one of the values in its
     * switch; for the _2 and _3 sub-pages and CHOOSE_LEVEL_MENU_2 and _3 the value set here, or
     * from an earlier frame, stays.
     */
    public void setMenuScreen(MenuScreen screen) {
        menuScreen = screen;
    }

    public MenuScreen getStorylineScreen() {
        return storylineScreen;
    }

    @Override
    public void render(float delta) {
        // Two phases: poll the AssetManager and show the spinner until loading is complete, then
        // draw the full menu each frame.
        if (isLoaded) {
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glClearDepthf(1f);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
            // Whenever the menu music is not playing, it is restarted after the ending music is
            // stopped. On storyline page 33 neither happens, so the menu music stays silent there.
            if (!menuMusic.isPlaying()) {
                if (menuMusic.getVolume() != SlashEm.MENU_MUSIC_VOLUME) {
                    // Volume rises by 1% of the target per frame, and the else snaps it to the
                    // target exactly, so the != test above eventually fails. With a target of 0.5
                    // the step is 0.005 and the ramp from 0 takes 100 frames; a volume above the
                    // target drops to it at once.
                    if (menuMusic.getVolume() + 0.01f * SlashEm.MENU_MUSIC_VOLUME <= SlashEm.MENU_MUSIC_VOLUME)
                        menuMusic.setVolume(menuMusic.getVolume() + 0.01f * SlashEm.MENU_MUSIC_VOLUME);
                    else
                        menuMusic.setVolume(SlashEm.MENU_MUSIC_VOLUME);
                }
                if (menuScreen != null && menuScreen instanceof StorylineMenuScreen) {
                    if (((StorylineMenuScreen) menuScreen).pageNumber != 33) {
                        if (endingMusic.isPlaying())
                            endingMusic.stop();
                        menuMusic.play();
                    }
                } else {
                    if (endingMusic.isPlaying())
                        endingMusic.stop();
                    menuMusic.play();
                }
            }
            // The same ramp also runs while the music is playing, except on storyline page 33.
            if (menuMusic.getVolume() != SlashEm.MENU_MUSIC_VOLUME && !(menuScreen instanceof StorylineMenuScreen)) {
                if (menuMusic.getVolume() + 0.01f * SlashEm.MENU_MUSIC_VOLUME <= SlashEm.MENU_MUSIC_VOLUME)
                    menuMusic.setVolume(menuMusic.getVolume() + 0.01f * SlashEm.MENU_MUSIC_VOLUME);
                else
                    menuMusic.setVolume(SlashEm.MENU_MUSIC_VOLUME);
            } else if (menuMusic.getVolume() != SlashEm.MENU_MUSIC_VOLUME && menuScreen instanceof StorylineMenuScreen && ((StorylineMenuScreen) menuScreen).pageNumber != 33) {
                if (menuMusic.getVolume() + 0.01f * SlashEm.MENU_MUSIC_VOLUME <= SlashEm.MENU_MUSIC_VOLUME)
                    menuMusic.setVolume(menuMusic.getVolume() + 0.01f * SlashEm.MENU_MUSIC_VOLUME);
                else
                    menuMusic.setVolume(SlashEm.MENU_MUSIC_VOLUME);
            }
            // All three calls act on the same FitViewport object; true centers the camera on the
            // world.
            fitViewport.apply(true);
            stage.getViewport().apply(true);
            dialogStage.getViewport().apply(true);
            // renderMenuScreen sets the batch projection again, after the camera.update below.
            batch.setProjectionMatrix(camera.combined);
            camera.update();
            // The order of what follows sets the layering: pages and stage, then the dim and black
            // overlays, then dialogs, then the all-black ending layer on top.
            renderMenuScreen(delta);

            Gdx.gl.glClearDepthf(1f);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
            // Each overlay is drawn after the one before, so an inverted black fade covers a story
            // black fade, which covers the dim.
            checkStoryMode(delta);
            checkBlackStoryMode(delta);
            checkBlackStoryModeInverted(delta);
            // A dialog counts as shown while its background's y is below HEIGHT. Once it has no
            // pending actions and storyMode is off, it gets a 0.4 s move to HEIGHT + 10, just
            // above the top; after that this check fails and it is no longer drawn.
            if (startLevelDialog.background.getY() < HEIGHT) {
                Gdx.gl.glClearDepthf(1f);
                Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
                // The empty-actions test keeps this move from being queued again on every frame
                // and from cutting off a slide-in still running.
                if (startLevelDialog.getActions().size == 0 && !storyMode)
                    startLevelDialog.addAction(Actions.moveTo(startLevelDialog.getX(), HEIGHT + 10, 0.4f, Interpolation.fade));
                batch.begin();
                // The background is drawn through the batch, then dialogStage draws the widgets;
                // with two dialogs shown, dialogStage is drawn twice in one frame.
                startLevelDialog.drawBack(batch);
                startLevelDialog.update(delta);
                batch.end();
                dialogStage.draw();
            }
            // Unlike the other three, the instructions dialog is drawn with draw and gets no
            // per-frame update call here.
            if (instructionsDialog.background.getY() < HEIGHT) {
                Gdx.gl.glClearDepthf(1f);
                Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
                if (instructionsDialog.getActions().size == 0 && !storyMode)
                    instructionsDialog.addAction(Actions.moveTo(instructionsDialog.getX(), HEIGHT + 10, 0.4f, Interpolation.fade));
                batch.begin();
                instructionsDialog.draw(batch);
                batch.end();
                dialogStage.draw();
            }
            if (confirmationDialog.getBackground().getY() < HEIGHT) {
                Gdx.gl.glClearDepthf(1f);
                Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
                if (confirmationDialog.getActions().size == 0 && !storyMode)
                    confirmationDialog.addAction(Actions.moveTo(confirmationDialog.getX(), HEIGHT + 10, 0.4f, Interpolation.fade));
                batch.begin();
                confirmationDialog.drawBack(batch);
                batch.end();
                dialogStage.draw();
            }
            if (notificationDialog.getBackground().getY() < HEIGHT) {
                Gdx.gl.glClearDepthf(1f);
                Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
                if (notificationDialog.getActions().size == 0 && !storyMode)
                    notificationDialog.addAction(Actions.moveTo(notificationDialog.getX(), HEIGHT + 10, 0.4f, Interpolation.fade));
                batch.begin();
                notificationDialog.drawBack(batch);
                batch.end();
                dialogStage.draw();
            }
            // dialogStage acts once per frame whether or not any dialog is shown, so actions
            // sliding a dialog in from above keep running.
            dialogStage.act(delta);
            drawBlack(delta);
        } else {
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glClearDepthf(1f);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
            // update returns true once the queue is empty; load runs on that frame, and nothing
            // else is drawn until the next one.
            if (SlashEm.ASSET_MANAGER.update()) {
                load(SlashEm.ASSET_MANAGER);
                isLoaded = true;
            } else {
                batch.begin();
                loading.draw(batch);
                spinningCircle.draw(batch);
                // A fixed 15 degrees per frame, so the spin speed follows the frame rate: at 60
                // fps it turns 900 degrees per second, clockwise.
                spinningCircle.rotate(-15);
                batch.end();
            }
        }
    }

    /**
     * One-second fade to black that leaves the story. Once opaque, it clears every stage actor,
     * returns to the screen resolveBack gives for PLAY_MENU and rebuilds the menu tables. The
     * stage is cleared before constructMenu because stage membership is checked by identity, and
     * the old tables would otherwise stay on it. This opaque branch repeats every frame until
     * blackStoryModeInv is cleared; renderMenuScreen clears it when screen is MAIN_MENU.
     */
    private void checkBlackStoryModeInverted(float delta) {
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        if (blackStoryModeInv) {
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // Alpha climbs by delta, so the fade takes about one second whatever the frame rate.
            if (blackStoryInvAlpha < 1f)
                shapeRenderer.setColor(0f, 0f, 0f, blackStoryInvAlpha += delta);
            if (blackStoryInvAlpha >= 1) {
                drawPlayMenuUnderline = false;
                shapeRenderer.setColor(0f, 0f, 0f, 1f);
                blackStoryInvAlpha = 1f;
                stage.getActors().clear();
                menuScreen.setScreen(LabelHandler.resolveBack(PseudoScreen.PLAY_MENU));
                switched = false;
                constructMenu();
                // Parks the underline 100 units beyond the top-right corner so it is out of view
                // until a label is tapped again.
                underlineSkeleton.setX(WIDTH + 100f);
                underlineSkeleton.setY(HEIGHT + 100f);
                if (storyMode)
                    storyMode = false;
            }
            shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
            shapeRenderer.end();
        } else {
            // Once the flag is off, the layer fades out at the same rate. The last step can leave
            // the alpha slightly below zero, which also ends this branch; a later fade-in starts
            // from that value.
            if (blackStoryInvAlpha > 0f) {
                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                shapeRenderer.setProjectionMatrix(camera.combined);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                if (blackStoryInvAlpha >= 0f)
                    shapeRenderer.setColor(0f, 0f, 0f, blackStoryInvAlpha -= delta);
                if (blackStoryInvAlpha <= 0f)
                    shapeRenderer.setColor(0f, 0f, 0f, 0f);
                shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
                shapeRenderer.end();
            }
        }
    }

    /**
     * One-second fade to black; once it is opaque, chosenStoryLabel decides what happens. "New
     * Game" and "Continue Game" both switch to the screen LabelHandler resolves, clear the stage
     * and park the underline off screen. Only "New Game" also clears storyMode. With any other
     * label the black layer stays for as long as blackStoryMode is set.
     */
    private void checkBlackStoryMode(float delta) {
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        if (blackStoryMode) {
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if (blackStoryAlpha < 1f)
                shapeRenderer.setColor(0f, 0f, 0f, blackStoryAlpha += delta);
            // These steps run on every frame while blackStoryMode stays set, so setScreen and the
            // stage clear repeat until the flag is cleared.
            if (blackStoryAlpha >= 1) {
                shapeRenderer.setColor(0f, 0f, 0f, 1f);
                blackStoryAlpha = 1f;
                drawPlayMenuUnderline = false;
                if (chosenStoryLabel.equals("New Game")) {
                    menuScreen.setScreen(LabelHandler.resolve(chosenStoryLabel));
                    stage.getActors().clear();
                    underlineSkeleton.setX(WIDTH + 100f);
                    underlineSkeleton.setY(HEIGHT + 100f);
                    storyMode = false;
                } else if (chosenStoryLabel.equals("Continue Game")) {
                    menuScreen.setScreen(LabelHandler.resolve(chosenStoryLabel));
                    stage.getActors().clear();
                    underlineSkeleton.setX(WIDTH + 100f);
                    underlineSkeleton.setY(HEIGHT + 100f);
                }
            }
            shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
            shapeRenderer.end();
        } else {
            // Fades back out by delta per frame once blackStoryMode is cleared.
            if (blackStoryAlpha > 0f) {
                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                shapeRenderer.setProjectionMatrix(camera.combined);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                if (blackStoryAlpha >= 0f)
                    shapeRenderer.setColor(0f, 0f, 0f, blackStoryAlpha -= delta);
                if (blackStoryAlpha <= 0f)
                    shapeRenderer.setColor(0f, 0f, 0f, 0f);
                shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
                shapeRenderer.end();
            }
        }
    }

    /**
     * Dims the book to 65% black while storyMode is set, rising by delta per frame so it takes
     * 0.65 s, and hands input to dialogStage so the page beneath takes no touches. When storyMode
     * clears, the dim falls at the same rate and stage gets input back.
     */
    private void checkStoryMode(float delta) {
        if (storyMode) {
            // The check stops dialogStage from being added again on every frame; stage is removed
            // at the same time so only one of the two ever takes input.
            if (!multiplexer.getProcessors().contains(dialogStage, false)) {
                multiplexer.addProcessor(dialogStage);
                multiplexer.removeProcessor(stage);
            }
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // storyDimAlpha += delta runs only below the cap; the next test clamps it to exactly
            // 0.65, so a large delta cannot push it past.
            if (storyDimAlpha < 0.65f) {
                shapeRenderer.setColor(0f, 0f, 0f, storyDimAlpha += delta);
            }
            if (storyDimAlpha >= 0.65f) {
                shapeRenderer.setColor(0f, 0f, 0f, 0.65f);
                storyDimAlpha = 0.65f;
            }
            shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
            shapeRenderer.end();
        } else {
            // The fade back and the swap of input back to stage run only while the dim is partly
            // on. storyDimAlpha is capped at 0.65, so the 0.7 bound holds for every positive
            // value. It is reset to exactly 0 so this branch stops.
            if (storyDimAlpha <= 0.7f && storyDimAlpha > 0f) {
                if (multiplexer.getProcessors().contains(dialogStage, false)) {
                    multiplexer.removeProcessor(dialogStage);
                    multiplexer.addProcessor(stage);
                }
                Gdx.gl20.glEnable(GL20.GL_BLEND);
                Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                shapeRenderer.setProjectionMatrix(camera.combined);
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                // Always true inside this branch; the alpha drops by delta each frame until the
                // clamp below.
                if (storyDimAlpha <= 0.7f)
                    shapeRenderer.setColor(0f, 0f, 0f, storyDimAlpha -= delta);
                if (storyDimAlpha <= 0f) {
                    shapeRenderer.setColor(0f, 0f, 0f, 0f);
                    storyDimAlpha = 0f;
                }
                shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
                shapeRenderer.end();
            }
        }
    }

    /**
     * Picks menuScreen from screen and lets it update inside an open batch. Then it makes the
     * stage's contents match the screen and the turn state, draws the stage unless the storyline
     * is showing, and draws the ashes on top. contains with false uses equals, which for actors is
     * identity.
     */
    private void renderMenuScreen(float delta) {
        batch.setProjectionMatrix(camera.combined);
        // Resets the batch to its default shader before the menu screen draws.
        batch.setShader(null);
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

        batch.begin();
        // Values missing from the switch, the _2 and _3 sub-pages and CHOOSE_LEVEL_MENU_2 and _3,
        // leave menuScreen as the screen picked on an earlier frame, so for example CREDITS_2
        // keeps drawing through creditsScreen.
        switch (screen) {
            case MAIN_MENU:
                // Arriving at the main menu ends the inverted black fade, which lets its layer
                // fade back out.
                blackStoryModeInv = false;
                menuScreen = mainMenu;
                break;
            case PLAY_MENU:
                menuScreen = playMenuScreen;
                break;
            case CHOOSE_LEVEL_MENU_1:
                menuScreen = chooseLevel;
                break;
            case LEARN_TO_PLAY:
                menuScreen = learnToPlay;
                break;
            case SETTINGS:
                menuScreen = settings;
                break;
            case CREDITS:
                menuScreen = creditsScreen;
                break;
            case STORY_MODE:
                menuScreen = storylineScreen;
                System.out.println("ALL_FINISHED: " + SlashEm.preferences.getBoolean("ALL_FINISHED"));
                System.out.println("UNLOCKED: " + SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));
                break;
            // Starts a new story: ALL_FINISHED is set to false and UNLOCKED_LEVELS to 1 and
            // flushed, then the screen becomes STORY_MODE on page 1.
            case STORY_MODE_NEW:
                SlashEm.preferences.putBoolean("ALL_FINISHED", false);
                SlashEm.preferences.putInteger("UNLOCKED_LEVELS", 1);
                SlashEm.preferences.flush();
                System.out.println("ALL_FINISHED: " + SlashEm.preferences.getBoolean("ALL_FINISHED"));
                System.out.println("UNLOCKED: " + SlashEm.preferences.getInteger("UNLOCKED_LEVELS"));
                screen = PseudoScreen.STORY_MODE;
                menuScreen = storylineScreen;
                ((StorylineMenuScreen) menuScreen).pageNumber = 1;
                break;
        }
        // update runs between begin and end, so it can draw with batch.
        menuScreen.update(delta);

        batch.end();


         {
            // drawShadow runs after the batch has ended.
            menuScreen.drawShadow();
            // No page turn in progress: put the current page's actors on stage and draw it.
            if (!switched) {
                // On the storyline, the cross actor stays on stage, and the chapter's closing
                // table from TableHandler is on stage only on the spread holding the last page.
                // Pages are shown in pairs from odd numbers, so with maxPage 8 it appears at
                // pageNumber 7, and with maxPage 9 at pageNumber 9.
                if (screen.equals(PseudoScreen.STORY_MODE)) {
                    if (!stage.getActors().contains(((StorylineMenuScreen) menuScreen).cross, false))
                        stage.addActor(((StorylineMenuScreen) menuScreen).cross);
                    if (!stage.getActors().contains(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage), false)) {
                        if (((StorylineMenuScreen) menuScreen).maxPage % 2 == 0) {
                            if (((StorylineMenuScreen) menuScreen).pageNumber == ((StorylineMenuScreen) menuScreen).maxPage - 1) {
                                stage.addActor(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage));
                            }
                        } else if (((StorylineMenuScreen) menuScreen).pageNumber == ((StorylineMenuScreen) menuScreen).maxPage) {
                            stage.addActor(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage));
                        }
                    } else if (((StorylineMenuScreen) menuScreen).maxPage % 2 == 0) {
                        if (((StorylineMenuScreen) menuScreen).pageNumber != ((StorylineMenuScreen) menuScreen).maxPage - 1)
                            stage.getActors().removeValue(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage), false);
                    } else {
                        if (((StorylineMenuScreen) menuScreen).pageNumber != ((StorylineMenuScreen) menuScreen).maxPage)
                            stage.getActors().removeValue(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage), false);
                    }
                    // The storyline stage is only acted here; the draw below is skipped for
                    // STORY_MODE.
                    stage.act(delta);
                }
                // Screens other than level choice and storyline show the main right page (table)
                // and tableLeft, and table2 is taken off.
                if (!(screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_1) || screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_2) || screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_3) || screen.equals(PseudoScreen.STORY_MODE))) {
                    if (!stage.getActors().contains(table, false))
                        stage.addActor(table);
                    if (!stage.getActors().contains(tableLeft, false))
                        stage.addActor(tableLeft);
                    if (stage.getActors().contains(table2, false))
                        stage.getActors().removeValue(table2, false);
                } if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                    stage.getActors().removeValue(table2, false);
                    stage.getActors().removeValue(turningTable2, false);
                    if (!stage.getActors().contains(table, false))
                        stage.addActor(table);
                    if (!stage.getActors().contains(turningTable, false)) {
                        stage.addActor(turningTable);
                        turningTable.setPosition(0, 0);
                    }
                } else if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
                    stage.getActors().removeValue(table, false);
                    stage.getActors().removeValue(turningTable, false);
                    if (!stage.getActors().contains(table2, false))
                        stage.addActor(table2);
                    if (!stage.getActors().contains(turningTable2, false)) {
                        stage.addActor(turningTable2);
                        turningTable2.setPosition(0, 0);
                    }
                } else if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                    stage.getActors().removeValue(table2, false);
                    stage.getActors().removeValue(turningTable2, false);
                    stage.getActors().removeValue(table, false);
                    if (!stage.getActors().contains(turningTable3, false)) {
                        stage.addActor(turningTable3);
                        turningTable.setPosition(0, 0);
                    }
                }
                // Pins the tables at their rest positions every frame before acting and drawing:
                // table and table2 at the page fold, the turning tables at the origin.
                if(!screen.equals(PseudoScreen.STORY_MODE)) {
                    turningTable.setPosition(0, 0);
                    table.setPosition(WIDTH * 0.5f, 0f);
                    table2.setPosition(WIDTH * 0.5f, 0f);
                    turningTable2.setPosition(0, 0);
                    turningTable3.setPosition(0, 0);
                    stage.act(delta);
                    stage.draw();
                }
            } else {
                if (screen.equals(PseudoScreen.STORY_MODE)) {
                    if (!stage.getActors().contains(((StorylineMenuScreen) menuScreen).cross, false))
                        stage.addActor(((StorylineMenuScreen) menuScreen).cross);
                    if (!stage.getActors().contains(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage), false)) {
                        if (((StorylineMenuScreen) menuScreen).maxPage % 2 == 0) {
                            if (((StorylineMenuScreen) menuScreen).pageNumber == ((StorylineMenuScreen) menuScreen).maxPage - 1) {
                                stage.addActor(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage));
                            }
                        } else if (((StorylineMenuScreen) menuScreen).pageNumber == ((StorylineMenuScreen) menuScreen).maxPage) {
                            stage.addActor(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage));
                        }
                    } else if (((StorylineMenuScreen) menuScreen).maxPage % 2 == 0) {
                        if (((StorylineMenuScreen) menuScreen).pageNumber != ((StorylineMenuScreen) menuScreen).maxPage - 1)
                            stage.getActors().removeValue(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage), false);
                    } else {
                        if (((StorylineMenuScreen) menuScreen).pageNumber != ((StorylineMenuScreen) menuScreen).maxPage)
                            stage.getActors().removeValue(TableHandler.getTable(((StorylineMenuScreen) menuScreen).lvl, ((StorylineMenuScreen) menuScreen).maxPage), false);
                    }
                    stage.act(delta);
                }
                if (stage.getActors().contains(table, false))
                    stage.getActors().removeValue(table, false);
                if (stage.getActors().contains(tableLeft, false))
                    stage.getActors().removeValue(tableLeft, false);
                if (!goingBack) {
                    if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
                        if (stage.getActors().contains(turningTable, false))
                            stage.getActors().removeValue(turningTable, false);
                        if (stage.getActors().contains(table, false))
                            stage.getActors().removeValue(table, false);
                    }
                    if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                        if (stage.getActors().contains(turningTable2, false))
                            stage.getActors().removeValue(turningTable2, false);
                        if (stage.getActors().contains(table, false))
                            stage.getActors().removeValue(table, false);
                    }if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                        if (stage.getActors().contains(turningTable2, false))
                            stage.getActors().removeValue(turningTable2, false);
                        if (stage.getActors().contains(table2, false))
                            stage.getActors().removeValue(table2, false);
                        if (stage.getActors().contains(table, false))
                            stage.getActors().removeValue(table, false);
                    }
                } else {
                    if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
                        if (stage.getActors().contains(turningTable2, false))
                            stage.getActors().removeValue(turningTable2, false);
                        if (stage.getActors().contains(table2, false))
                            stage.getActors().removeValue(table2, false);
                    }
                    if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                        if (stage.getActors().contains(turningTable, false))
                            stage.getActors().removeValue(turningTable, false);
                        if (stage.getActors().contains(table, false))
                            stage.getActors().removeValue(table, false);
                    } if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_3)) {
                        if (stage.getActors().contains(turningTable, false))
                            stage.getActors().removeValue(turningTable, false);
                        if (stage.getActors().contains(table, false))
                            stage.getActors().removeValue(table, false);
                        if (stage.getActors().contains(table, false))
                            stage.getActors().removeValue(table, false);
                    }
                }
            }
        }

        // The ashes are drawn last, over the pages and stage.
        renderAshes(delta);

    }

    /**
     * While allBlack is set, fades in a black layer over three seconds, delta / 3 per frame (about
     * 180 frames at 60 fps), and shows the to-be-continued image at the same alpha. Nothing here
     * lowers allBlackAlpha, so after goBack clears allBlack a later fade resumes from where it
     * stopped.
     */
    private void drawBlack(float delta) {
        if (allBlack) {
            Gdx.gl20.glEnable(GL20.GL_BLEND);
            Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.setProjectionMatrix(camera.combined);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            if (allBlackAlpha + delta / 3f <= 1f)
                allBlackAlpha += delta / 3f;
            else
                allBlackAlpha = 1f;
            shapeRenderer.setColor(0f, 0f, 0f, allBlackAlpha);
            shapeRenderer.rect(0, 0, WIDTH, HEIGHT);
            shapeRenderer.end();
            toBeCont.setAlpha(allBlackAlpha);
            Gdx.gl.glClearDepthf(1f);
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
            batch.begin();
            toBeCont.draw(batch);
            // The position is set after drawing, so each frame draws where the previous frame
            // placed it; it is the same from the second frame on.
            toBeCont.setPosition(WIDTH * .5f - toBeCont.getWidth() * .5f, HEIGHT * .5f - toBeCont.getHeight() * .5f);
            batch.end();
        }
    }

    private void renderAshes(float delta) {
        Gdx.gl.glClearDepthf(1f);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

        // Finished emitters are reset so the ashes keep looping for as long as the menu is shown.
        for (ParticleEmitter emitter : ashes.getEmitters()) {
            if (emitter.isComplete()) {
                emitter.reset();
            }
        }
        ashes.update(delta);
        batch.begin();
        ashes.draw(batch);
        batch.end();

    }

    /**
     * On a storyline page past the first, steps back one spread (two pages) and drops the closing
     * overlay. Every other screen except the main menu only raises the turn flags. goingBack tells
     * renderMenuScreen which page's tables to take off. On the main menu nothing happens.
     */
    public void goBack() {
        if (screen.equals(PseudoScreen.STORY_MODE) && ((StorylineMenuScreen) menuScreen).pageNumber > 1) {
            // Going back from the storyline drops the to-be-continued layer immediately, without
            // fading it out.
            if (allBlack)
                allBlack = false;
            ((StorylineMenuScreen) menuScreen).pageNumber -= 2;
            goingBack = true;
            switched = true;
            loaded = false;
        }
        // Other screens keep their screen value here; only the turn flags are raised, and
        // goingBack tells renderMenuScreen which tables to take off.
        if (!(screen.equals(PseudoScreen.STORY_MODE) || screen.equals(PseudoScreen.MAIN_MENU))) {
            goingBack = true;
            switched = true;
            loaded = false;

        }
    }

    /**
     * Takes whatever forward step the current screen has. Level choice and the storyline raise the
     * turn flags, while learn-to-play and credits step to their next sub-page through
     * menuScreen.setScreen without a turn. On the main menu, play menu or settings nothing
     * happens.
     */
    private void next() {
        // A world narrower than 1000 units has three level-choice pages, a wider one two; for
        // example with WIDTH 900 a forward fling goes from _1 to _2 and then to _3.
        if (WIDTH < 1000) {
            if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                switched = true;
                loaded = false;
                screen = PseudoScreen.CHOOSE_LEVEL_MENU_2;
            } else {
                if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_2)) {
                    switched = true;
                    loaded = false;
                    screen = PseudoScreen.CHOOSE_LEVEL_MENU_3;
                }
            }
        } else {
            if (screen.equals(PseudoScreen.CHOOSE_LEVEL_MENU_1)) {
                switched = true;
                loaded = false;
                screen = PseudoScreen.CHOOSE_LEVEL_MENU_2;
            }
        }
        // Even maxPage: another spread follows while pageNumber + 1 < maxPage, so with maxPage 8
        // page 5 moves to 7 and 7 stops. Odd maxPage: pageNumber < maxPage, so with maxPage 9 page
        // 7 moves to 9 and 9 stops.
        if (screen.equals(PseudoScreen.STORY_MODE) && ((StorylineMenuScreen) menuScreen).pageNumber < ((StorylineMenuScreen) menuScreen).maxPage) {
            if (((StorylineMenuScreen) menuScreen).maxPage % 2 == 0 && ((StorylineMenuScreen) menuScreen).pageNumber + 1 < ((StorylineMenuScreen) menuScreen).maxPage) {
                switched = true;
                loaded = false;
                ((StorylineMenuScreen) menuScreen).pageNumber += 2;
            } else {
                if (((StorylineMenuScreen) menuScreen).maxPage % 2 != 0 && ((StorylineMenuScreen) menuScreen).pageNumber < ((StorylineMenuScreen) menuScreen).maxPage) {
                    switched = true;
                    loaded = false;
                    ((StorylineMenuScreen) menuScreen).pageNumber += 2;
                }
            }
        }
        // These sub-page steps go through menuScreen.setScreen and raise no turn flags.
        if (screen.equals(PseudoScreen.LEARN_TO_PLAY)) {
            menuScreen.setScreen(PseudoScreen.LEARN_TO_PLAY_2);
        } else {
            if (screen.equals(PseudoScreen.LEARN_TO_PLAY_2)) {
                menuScreen.setScreen(PseudoScreen.LEARN_TO_PLAY_3);
            }
        }
        if (screen.equals(PseudoScreen.CREDITS)) {
            menuScreen.setScreen(PseudoScreen.CREDITS_2);
        } else {
            if (screen.equals(PseudoScreen.CREDITS_2)) {
                menuScreen.setScreen(PseudoScreen.CREDITS_3);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Both stages share one viewport, so the second update repeats the first; true recenters
        // the camera.
        stage.getViewport().update(width, height, true);
        dialogStage.getViewport().update(width, height, true);
    }

    /**
     * Clearing isLoaded makes the next show rerun the loading path and rebuild every actor through
     * load(). The stages, batch, ashes and the small and search fonts are released here, since
     * show makes them again; the large font stays, as the game screen's dialogs draw with it.
     */
    @Override
    public void hide() {
        isLoaded = false;
        // show adds stage back to the multiplexer and sets it as the input processor again.
        multiplexer.clear();
        addedNavListener = false;
        stage.dispose();
        dialogStage.dispose();
        batch.dispose();
        ashes.dispose();
        smallStyle.font.dispose();
        searchStyle.font.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * The stages, batch and ashes were released by hide, which the game runs before this.
     */
    @Override
    public void dispose() {
        // Detaches input first so no event reaches this screen while its skin and shape renderer
        // are being released.
        Gdx.input.setInputProcessor(null);
        skin.dispose();
        shapeRenderer.dispose();
    }

    /**
     * Builds the underline skeleton and its animation state. Tapping a menu label later sets the
     * "underline" animation on track 0. The JSON is read straight from internal files, so only the
     * atlas has to be loaded through the AssetManager.
     */
    private void loadSpine(AssetManager assetManager) {
        TextureAtlas atlas = assetManager.get(UNDERLINE_ATLAS, TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(atlas);
        SkeletonData data = json.readSkeletonData(Gdx.files.internal("images/spine/underline.json"));
        AnimationStateData animationStateData = new AnimationStateData(data);
        underlineAnimationState = new AnimationState(animationStateData);
        underlineAnimationState.setTimeScale(1.0f);
        underlineSkeleton = new Skeleton(data);
        underlineSkeleton.setSkin("default");
        // The default skin is applied, then the setup pose, so the skeleton has a known pose
        // before its first animation.
        underlineSkeleton.setToSetupPose();
    }

    /**
     * Builds the menu tables as new instances. Whatever still holds the old ones, the stage
     * included, keeps them. The listener reads underlineSkeleton, menuScreen and the dialogs only
     * when tapped, so it can be built before constructPagesAndDialogs and loadSpine run.
     */
    private void constructMenu() {
        table = new Table();
        tableLeft = new Table();
        tableToDisappear = new Table();
        table2 = new Table();
        turningTable = new Table();
        // The menu table covers the right half of the world.
        table.setPosition(WIDTH * 0.5f, 0f);
        table.setSize(WIDTH * 0.5f, HEIGHT);
        for (final String menuLabel : menuLabels) {
            // Skipped when the stored boolean under that fixed key is true.
            if (menuLabel.equals("Remove Ads")) {
                if (SlashEm.preferences.getBoolean("8fe22f8999160436b1adca14a75a0366")) {
                    continue;
                }
            }
            // Uses the static style, whose font show has already set.
            final Label labelActor = new Label(menuLabel, style);
            labelActor.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    super.tap(event, x, y, count, button);
                    // The sound plays on every tap, before any dialog or screen change.
                    underlineSound.play(SlashEm.MENU_SFX_VOLUME);
                    // Until SWIPE_BACK is saved, the first tap on any label but "Remove Ads" shows
                    // the swipe-back notice once and saves the flag. Tapping Start with music off
                    // shows a variant of that notice. Once the flag is saved, each Start tap with
                    // music off shows the turn-on-sound notice without writing any preference.
                    if (!SlashEm.preferences.getBoolean("SWIPE_BACK", false) && !menuLabel.contains("Start") && !menuLabel.equals("Remove Ads")) {
                        MainMenu.storyMode = true;
                        dialogStage.addActor(notificationDialog);
                        dialogStage.addActor(notificationDialog.getTable());
                        notificationDialog.setType(NotificationDialog.Type.SWIPE_BACK);
                        // The action comes from the pool and slides the dialog to the center in
                        // 0.4 s; with WIDTH 1280 and a background 400 wide, x is 640 - 200 = 440.
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - notificationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - notificationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(0.4f);
                        action.setInterpolation(Interpolation.fade);
                        notificationDialog.addAction(action);
                        SlashEm.preferences.putBoolean("SWIPE_BACK", true);
                        SlashEm.preferences.flush();
                    } else if (!SlashEm.preferences.getBoolean("SWIPE_BACK", false) && menuLabel.contains("Start") && SlashEm.MUSIC_ON && !menuLabel.equals("Remove Ads")) {
                        MainMenu.storyMode = true;
                        dialogStage.addActor(notificationDialog);
                        dialogStage.addActor(notificationDialog.getTable());
                        notificationDialog.setType(NotificationDialog.Type.SWIPE_BACK);
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - notificationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - notificationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(0.4f);
                        action.setInterpolation(Interpolation.fade);
                        notificationDialog.addAction(action);
                        SlashEm.preferences.putBoolean("SWIPE_BACK", true);
                        SlashEm.preferences.flush();
                    } else if (!SlashEm.preferences.getBoolean("SWIPE_BACK", false) && menuLabel.contains("Start") && !SlashEm.MUSIC_ON && !menuLabel.equals("Remove Ads")) {
                        MainMenu.storyMode = true;
                        dialogStage.addActor(notificationDialog);
                        dialogStage.addActor(notificationDialog.getTable());
                        notificationDialog.setType(NotificationDialog.Type.SWIPE_BACK_MUSIC_OFF);
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - notificationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - notificationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(0.4f);
                        action.setInterpolation(Interpolation.fade);
                        notificationDialog.addAction(action);
                        SlashEm.preferences.putBoolean("SWIPE_BACK", true);
                        SlashEm.preferences.flush();
                    }else if(SlashEm.preferences.getBoolean("SWIPE_BACK", false) && menuLabel.contains("Start") && !SlashEm.MUSIC_ON && !menuLabel.equals("Remove Ads")){
                        MainMenu.storyMode = true;
                        dialogStage.addActor(notificationDialog);
                        dialogStage.addActor(notificationDialog.getTable());
                        notificationDialog.setType(NotificationDialog.Type.TURN_ON_SOUND);
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - notificationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - notificationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(0.4f);
                        action.setInterpolation(Interpolation.fade);
                        notificationDialog.addAction(action);
                    }
                    // Navigation happens even when a notice was just shown: menuScreen switches
                    // page, and the underline is scaled to the label's width and placed under the
                    // label in stage coordinates, table position plus label offset.
                    if (menuLabel.contains("Start")) {
                        menuScreen.setScreen(PseudoScreen.PLAY_MENU);
                        underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(labelActor.getWidth()));
                        underlineSkeleton.setPosition(table.getX() + labelActor.getX(), labelActor.getY() + table.getY());
                        underlineAnimationState.setAnimation(0, "underline", false);
                    } else if (menuLabel.contains("Learn")) {
                        menuScreen.setScreen(PseudoScreen.LEARN_TO_PLAY);
                        underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(labelActor.getWidth()));
                        underlineSkeleton.setPosition(table.getX() + labelActor.getX(), labelActor.getY() + table.getY());
                        underlineAnimationState.setAnimation(0, "underline", false);
                    } else if (menuLabel.contains("Settings")) {
                        menuScreen.setScreen(PseudoScreen.SETTINGS);
                        underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(labelActor.getWidth()));
                        underlineSkeleton.setPosition(table.getX() + labelActor.getX(), labelActor.getY() + table.getY());
                        underlineAnimationState.setAnimation(0, "underline", false);
                    } else if (menuLabel.contains("Credits")) {
                        menuScreen.setScreen(PseudoScreen.CREDITS);
                        underlineSkeleton.findBone("root").setScaleX(Proportionizor.underlineScale(labelActor.getWidth()));
                        underlineSkeleton.setPosition(table.getX() + labelActor.getX(), labelActor.getY() + table.getY());
                        underlineAnimationState.setAnimation(0, "underline", false);
                    } else if (menuLabel.contains("Remove Ads")) {
                        // "Remove Ads" does not navigate; it puts the purchase confirmation on
                        // dialogStage and slides it to the center over one second.
                        MainMenu.storyMode = true;
                        confirmationDialog.setType(ConfirmationDialog.Type.IAP);
                        dialogStage.addActor(confirmationDialog);
                        dialogStage.addActor(confirmationDialog.getTable());
                        MoveToAction action = Actions.action(MoveToAction.class);
                        action.setPosition(WIDTH * 0.5f - confirmationDialog.getBackground().getWidth() * 0.5f, HEIGHT * 0.5f - confirmationDialog.getBackground().getHeight() * 0.5f);
                        action.setDuration(1f);
                        action.setInterpolation(Interpolation.fade);
                        confirmationDialog.addAction(action);
                    }
                }
            });
            // Each label is centered in its row with a small top gap in scaled pixels.
            table.add(labelActor).center().padTop(Proportionizor.calculatePixelValHeight(10));
            table.row();
        }
    }

    /**
     * Lays out the two page sprites side by side, each half the world wide, with the right page a
     * mirrored copy of the left, and builds the slider pieces, search field and four dialogs. The
     * confirmation, notification and instructions dialogs start at or above HEIGHT, so render
     * skips them until something moves them down; with HEIGHT 720 the first two start at y 1080.
     */
    private void constructPagesAndDialogs() {
        leftPageSprite.setPosition(0f, 0f);
        leftPageSprite.setSize(WIDTH * 0.5f, HEIGHT);
        // A copy of the left page sprite, flipped horizontally so the right page mirrors it.
        rightPageSprite = new Sprite(leftPageSprite);
        rightPageSprite.flip(true, false);
        rightPageSprite.setPosition(WIDTH * 0.5f, 0f);
        rightPageSprite.setSize(WIDTH * 0.5f, HEIGHT);
        endPaperFront.setPosition(0f, 0f);
        endPaperFront.setSize(WIDTH * 0.5f, HEIGHT);
        tornOutPages.setPosition(WIDTH * 0.5f, 0f);
        tornOutPages.setSize(WIDTH * 0.5f, HEIGHT);
        // The right slider cap is a horizontally flipped copy of the texture; load uses the
        // texture unflipped for the left cap.
        TextureRegion sliderEndRegion = new TextureRegion(sliderEndTexture);
        sliderEndRegion.flip(true, false);
        sliderEnd = new Image(sliderEndRegion);
        sliderEnd.getDrawable().setMinWidth(pixelWidth(sliderEndTexture.getWidth()));
        sliderEnd.getDrawable().setMinHeight(pixelHeight(sliderEndTexture.getHeight()));
        // The slider style draws the middle texture as its track and uses the knob drawable whose
        // padding load tripled.
        sliderStyle = new Slider.SliderStyle(sliderBack.getDrawable(), sliderKnob.getDrawable());
        searchField = new TextField("", searchStyle);
        startLevelDialog = new StartLevelDialog(mediumDialogSprite, this);
        confirmationDialog = new ConfirmationDialog(new Sprite(SlashEm.ASSET_MANAGER.get(SMALL_DIALOG, Texture.class)), ConfirmationDialog.Type.NEW_GAME);
        confirmationDialog.setPosition(WIDTH * 0.5f, HEIGHT + HEIGHT * 0.5f);
        confirmationDialog.setSize(pixelWidth(SlashEm.ASSET_MANAGER.get(SMALL_DIALOG, Texture.class).getWidth()), pixelHeight(SlashEm.ASSET_MANAGER.get(SMALL_DIALOG, Texture.class).getHeight()));
        notificationDialog = new NotificationDialog(new Sprite(SlashEm.ASSET_MANAGER.get(SMALL_DIALOG, Texture.class)), NotificationDialog.Type.SWIPE_BACK);
        notificationDialog.setPosition(WIDTH * 0.5f, HEIGHT + HEIGHT * 0.5f);
        notificationDialog.setSize(pixelWidth(SlashEm.ASSET_MANAGER.get(SMALL_DIALOG, Texture.class).getWidth()), pixelHeight(SlashEm.ASSET_MANAGER.get(SMALL_DIALOG, Texture.class).getHeight()));
        instructionsDialog = new InstructionsDialog(this);
        // Centered horizontally from half of its background width, scaled to pixels, and placed at
        // HEIGHT, just above the visible area.
        instructionsDialog.setPosition(WIDTH * 0.5f - pixelWidth(instructionsDialog.background.getWidth() * 0.5f), HEIGHT);
        instructionsDialog.setSize(pixelWidth(SlashEm.ASSET_MANAGER.get(BIG_DIALOG, Texture.class).getWidth()), pixelHeight(SlashEm.ASSET_MANAGER.get(BIG_DIALOG, Texture.class).getHeight()));
    }

    private float pixelWidth(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    private float pixelHeight(float y) {
        return Proportionizor.calculatePixelValHeight(y);
    }


    /**
     * Scales a value given for a 1280-pixel reference to window pixels. realY also divides by
     * 1280, so on a 720-pixel-high window realY(300) is 168.75.
     */
    private float realX(float x) {
        return Gdx.graphics.getWidth() * x / 1280;
    }

    private float realY(float y) {
        return Gdx.graphics.getHeight() * y / 1280;
    }

    @Override
    public void show() {
        // Sized and placed in window pixels; realX and realY scale the same 300 by different
        // window sides, so at 1280 by 720 it is 300 by 168.75.
        loading.setSize(realX(300), realY(300));
        loading.setPosition(Gdx.graphics.getWidth() * 0.5f - loading.getWidth() * 0.5f - realX(40), Gdx.graphics.getHeight() * 0.5f - loading.getHeight() * 0.5f + realY(40));
        // Only queues the assets; render polls the AssetManager each frame until they are loaded.
        preloadAssetManager();
        // A new batch on every show; hide disposes it.
        batch = new SpriteBatch();
        stage = new Stage(fitViewport) {
            // The menu takes actors off with getActors().removeValue, which leaves their parent
            // set; gdx 1.11 addActor ignores an actor whose parent is already the root.
            @Override
            public void addActor(Actor actor) {
                if (actor.getParent() == getRoot() && !getActors().contains(actor, true))
                    getActors().add(actor);
                else
                    super.addActor(actor);
            }
        };
        // Built on the same FitViewport as stage, so dialogs and pages share one camera and world
        // size.
        dialogStage = new Stage(fitViewport);
        ashes = new ParticleEffect();
        ashes.load(Gdx.files.internal(PARTICLES), Gdx.files.internal("particles/Menu/"));
        // Scales the effect with world width; a world 1024 wide gives 0.5.
        float scale = WIDTH / 2048f;
        ashes.scaleEffect(scale);
        // Emission starts from the top edge, a quarter of the way across.
        ashes.setPosition(WIDTH * .25f, HEIGHT);
        ashes.start();
        // On Android the back key is caught, and releasing it while stage receives key events
        // exits the app.
        if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            Gdx.input.setCatchBackKey(true);
            stage.addListener(new InputListener() {
                @Override
                public boolean keyUp(InputEvent event, int keycode) {
                    if (keycode == Input.Keys.BACK) {
                        Gdx.app.exit();
                    }
                    return super.keyUp(event, keycode);
                }
            });
        }
        // stage is the only processor at first; checkStoryMode swaps in dialogStage while a dialog
        // is up.
        multiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(multiplexer);
        skin = new Skin();
        param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Glyphs are generated only for the listed characters, so label text should stay within
        // this set.
        param.size = Proportionizor.fontVal(40);
        param.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890\"!`?'.,;:-_";
        BitmapFont font = SlashEm.FONT_GEN.generateFont(param);
        style.font = font;
        style.fontColor = Color.BLACK;
        FONT_WIDTH = style.font.getSpaceXadvance();//TODO change this!!
        param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        param.size = Proportionizor.fontVal(25);
        // The small font covers only these letters, the digits and space, which is enough for text
        // such as "Chapter 12".
        param.characters = "Chapter0123456789 ";
        font = SlashEm.FONT_GEN.generateFont(param);
        smallStyle.font = font;
        smallStyle.fontColor = Color.BLACK;
        param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        param.size = Proportionizor.fontVal(22);
        // No character list is set, so this font, made by SlashEm's second generator, gets the
        // parameter's default set.
        font = SlashEm.FONT_SHITTY.generateFont(param);
        searchStyle.font = font;
        searchStyle.fontColor = Color.BLACK;
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * Order matters: constructPagesAndDialogs needs the sprites and drawables set above, and
     * constructMenu must come before it.
     */
    private void load(AssetManager assetManager) {
        sliderEndTexture = assetManager.get(SLIDER_END, Texture.class);
        sliderKnob = new Image(assetManager.get(SLIDER_BUTTON, Texture.class));
        sliderKnob.getDrawable().setMinWidth(pixelWidth(assetManager.get(SLIDER_BUTTON, Texture.class).getWidth()));
        sliderKnob.getDrawable().setMinHeight(pixelHeight(assetManager.get(SLIDER_BUTTON, Texture.class).getHeight()));
        // Triples all four padding values of the knob drawable.
        sliderKnob.getDrawable().setLeftWidth(sliderKnob.getDrawable().getLeftWidth() * 3f);
        sliderKnob.getDrawable().setRightWidth(sliderKnob.getDrawable().getRightWidth() * 3f);
        sliderKnob.getDrawable().setBottomHeight(sliderKnob.getDrawable().getBottomHeight() * 3f);
        sliderKnob.getDrawable().setTopHeight(sliderKnob.getDrawable().getTopHeight() * 3f);
        sliderBack = new Image(assetManager.get(SLIDER_MIDDLE, Texture.class));
        sliderBack.getDrawable().setMinWidth(pixelWidth(assetManager.get(SLIDER_MIDDLE, Texture.class).getWidth()));
        sliderStart = new Image(sliderEndTexture);
        sliderStart.getDrawable().setMinWidth(pixelWidth(sliderEndTexture.getWidth()));
        sliderStart.getDrawable().setMinHeight(pixelHeight(sliderEndTexture.getHeight()));
        leftPageSprite = new Sprite(assetManager.get(LEFT_PAPER, Texture.class));
        leftPageSprite.setSize(WIDTH * 0.5f, HEIGHT);
        endPaperFront = new Sprite(assetManager.get(FRONT_PAPER, Texture.class));
        endPaperFront.setSize(WIDTH * 0.5f, HEIGHT);
        tornOutPages = new Sprite(assetManager.get(TORN_OUT_PAGES, Texture.class));
        tornOutPages.setSize(WIDTH * 0.5f, HEIGHT);
        TextureAtlas atlas = assetManager.get(THUMBNAILS_ATLAS, TextureAtlas.class);
        levelFrame = new Image(atlas.findRegion(THUMBNAIL_FRAME));
        // Cleared first so that a second load after hide does not append another 17 images.
        thumbnails.clear();
        for (int i = 0; i < 17; i++) {
            thumbnails.add(new Image(atlas.findRegion("thumbnail", i + 1)));
        }
        lineImage = new Image(assetManager.get(LINE_IMAGE, Texture.class));
        // The dividing line's minimum width is 456 reference pixels, scaled.
        lineImage.getDrawable().setMinWidth(pixelWidth(456f));
        backButton = new Image(assetManager.get(BACK_BUTTON, Texture.class));
        checkmark = new Image(assetManager.get(CHECKMARK, Texture.class));
        checkmark.getDrawable().setMinWidth(pixelWidth(assetManager.get(CHECKMARK, Texture.class).getWidth()));
        checkmark.getDrawable().setMinHeight(pixelHeight(assetManager.get(CHECKMARK, Texture.class).getHeight()));
        dialogSprite = new Sprite(assetManager.get(BIG_DIALOG, Texture.class));
        mediumDialogSprite = new Sprite(assetManager.get(MEDIUM_DIALOG, Texture.class));
        smallDialogSprite = new Sprite(assetManager.get(SMALL_DIALOG, Texture.class));
        searchStyle.background = new Image(assetManager.get(SEARCH_BAR, Texture.class)).getDrawable();
        searchStyle.background.setMinWidth(pixelWidth(assetManager.get(SEARCH_BAR, Texture.class).getWidth()));
        searchStyle.background.setMinHeight(pixelHeight(assetManager.get(SEARCH_BAR, Texture.class).getHeight()));
        // Text in the search field is padded 55 and 25 scaled pixels from the bar's left and right
        // edges.
        searchStyle.background.setLeftWidth(pixelWidth(55));
        searchStyle.background.setRightWidth(pixelWidth(25));
        oneStar = new Image(assetManager.get(ONE_STAR, Texture.class));
        oneStar.getDrawable().setMinWidth(pixelWidth(assetManager.get(ONE_STAR, Texture.class).getWidth()));
        oneStar.getDrawable().setMinHeight(pixelHeight(assetManager.get(ONE_STAR, Texture.class).getHeight()));
        noStar = new Image(assetManager.get(NO_STARS, Texture.class));
        noStar.getDrawable().setMinWidth(pixelWidth(assetManager.get(NO_STARS, Texture.class).getWidth()));
        noStar.getDrawable().setMinHeight(pixelHeight(assetManager.get(NO_STARS, Texture.class).getHeight()));
        twoStar = new Image(assetManager.get(TWO_STAR, Texture.class));
        twoStar.getDrawable().setMinWidth(pixelWidth(assetManager.get(TWO_STAR, Texture.class).getWidth()));
        twoStar.getDrawable().setMinHeight(pixelHeight(assetManager.get(TWO_STAR, Texture.class).getHeight()));
        threeStar = new Image(assetManager.get(THREE_STAR, Texture.class));
        threeStar.getDrawable().setMinWidth(pixelWidth(assetManager.get(THREE_STAR, Texture.class).getWidth()));
        threeStar.getDrawable().setMinHeight(pixelHeight(assetManager.get(THREE_STAR, Texture.class).getHeight()));
        turn1 = assetManager.get(TURN_SOUND_1, Sound.class);
        turn2 = assetManager.get(TURN_SOUND_2, Sound.class);
        underlineSound = assetManager.get(UNDERLINE_SOUND, Sound.class);
        menuMusic = assetManager.get(MENU_MUSIC, Music.class);
        endingMusic = assetManager.get(ENDING_MUSIC, Music.class);
        toBeCont = new Sprite(assetManager.get(TO_BE_CONTINUED, Texture.class));
        constructMenu();
        constructPagesAndDialogs();
        loadSpine(assetManager);
        TableHandler.loadMap();
    }

    /**
     * Runs on every show. Assets still loaded from an earlier show are not read from disk again,
     * while those removed by unloadForGame are queued afresh.
     */
    private void preloadAssetManager() {
        SlashEm.ASSET_MANAGER.load(UNDERLINE_ATLAS, TextureAtlas.class);
        SlashEm.ASSET_MANAGER.load(THUMBNAILS_ATLAS, TextureAtlas.class);
        SlashEm.ASSET_MANAGER.load(DRAWINGS_ATLAS, TextureAtlas.class);
        SlashEm.ASSET_MANAGER.load(TITLES_ATLAS, TextureAtlas.class);
        SlashEm.ASSET_MANAGER.load(START_BUTTON_ATLAS, TextureAtlas.class);
        SlashEm.ASSET_MANAGER.load(INSTRUCTIONS_ATLAS, TextureAtlas.class);
        SlashEm.ASSET_MANAGER.load(SLIDER_END, Texture.class);
        SlashEm.ASSET_MANAGER.load(SLIDER_BUTTON, Texture.class);
        SlashEm.ASSET_MANAGER.load(SLIDER_MIDDLE, Texture.class);
        SlashEm.ASSET_MANAGER.load(LEFT_PAPER, Texture.class);
        SlashEm.ASSET_MANAGER.load(TORN_OUT_PAGES, Texture.class);
        SlashEm.ASSET_MANAGER.load(FRONT_PAPER, Texture.class);
        SlashEm.ASSET_MANAGER.load(LINE_IMAGE, Texture.class);
        SlashEm.ASSET_MANAGER.load(BACK_BUTTON, Texture.class);
        SlashEm.ASSET_MANAGER.load(CHECKMARK, Texture.class);
        SlashEm.ASSET_MANAGER.load(BIG_DIALOG, Texture.class);
        SlashEm.ASSET_MANAGER.load(MEDIUM_DIALOG, Texture.class);
        SlashEm.ASSET_MANAGER.load(SMALL_DIALOG, Texture.class);
        SlashEm.ASSET_MANAGER.load(SEARCH_BAR, Texture.class);
        SlashEm.ASSET_MANAGER.load(ONE_STAR, Texture.class);
        SlashEm.ASSET_MANAGER.load(NO_STARS, Texture.class);
        SlashEm.ASSET_MANAGER.load(TWO_STAR, Texture.class);
        SlashEm.ASSET_MANAGER.load(THREE_STAR, Texture.class);
        SlashEm.ASSET_MANAGER.load(CROSS, Texture.class);
        SlashEm.ASSET_MANAGER.load(TO_BE_CONTINUED, Texture.class);
        // Sound effects switch to ogg on every platform but iOS; the two music tracks stay mp3
        // everywhere.
        if (!Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
            TURN_SOUND_1 = TURN_SOUND_1.replace("mp3", "ogg");
            TURN_SOUND_2 = TURN_SOUND_2.replace("mp3", "ogg");
            UNDERLINE_SOUND = UNDERLINE_SOUND.replace("mp3", "ogg");
        }
        SlashEm.ASSET_MANAGER.load(TURN_SOUND_1, Sound.class);
        SlashEm.ASSET_MANAGER.load(TURN_SOUND_2, Sound.class);
        SlashEm.ASSET_MANAGER.load(UNDERLINE_SOUND, Sound.class);
        SlashEm.ASSET_MANAGER.load(MENU_MUSIC, Music.class);
        SlashEm.ASSET_MANAGER.load(ENDING_MUSIC, Music.class);
    }

    /**
     * Frees menu-only assets before a level runs. Sprites and images load built from them must not
     * be drawn after this, and clearing isLoaded sends the next render back through the loading
     * path and load. Other assets, such as SMALL_DIALOG, BIG_DIALOG and the slider textures, stay
     * loaded.
     */
    public void unloadForGame() {
        SlashEm.ASSET_MANAGER.unload(THUMBNAILS_ATLAS);
        SlashEm.ASSET_MANAGER.unload(DRAWINGS_ATLAS);
        SlashEm.ASSET_MANAGER.unload(LEFT_PAPER);
        SlashEm.ASSET_MANAGER.unload(TORN_OUT_PAGES);
        SlashEm.ASSET_MANAGER.unload(FRONT_PAPER);
        SlashEm.ASSET_MANAGER.unload(MEDIUM_DIALOG);
        SlashEm.ASSET_MANAGER.unload(TO_BE_CONTINUED);
        SlashEm.ASSET_MANAGER.unload(TURN_SOUND_1);
        SlashEm.ASSET_MANAGER.unload(TURN_SOUND_2);
        SlashEm.ASSET_MANAGER.unload(UNDERLINE_SOUND);
        // Music is stopped before its asset is unloaded. menuMusic has no null check, so this must
        // come after load has run, whereas endingMusic is checked.
        menuMusic.stop();
        if (endingMusic != null) {
            endingMusic.stop();
        }
        SlashEm.ASSET_MANAGER.unload(MENU_MUSIC);
        SlashEm.ASSET_MANAGER.unload(ENDING_MUSIC);
        isLoaded = false;
    }

    /**
     * STORY_MODE_NEW lasts one frame; renderMenuScreen turns it into STORY_MODE. The _2 and _3
     * values are sub-pages reached only through next().
     */
    public enum PseudoScreen {
        MAIN_MENU, PLAY_MENU, CHOOSE_LEVEL_MENU_1, CHOOSE_LEVEL_MENU_2, CHOOSE_LEVEL_MENU_3, LEARN_TO_PLAY, SETTINGS, CREDITS, STORY_MODE, STORY_MODE_NEW, LEARN_TO_PLAY_2, LEARN_TO_PLAY_3, CREDITS_2, CREDITS_3
    }
}
