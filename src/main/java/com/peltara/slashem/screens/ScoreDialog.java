/*
 * Shows the end-of-level score panel as a scene2d actor that moves a background sprite, two tables
 * and two Spine skeletons together. For each round the caller runs load, then setBpm, which fills
 * the stat rows from ScoreCounter, reads the level's stored best and picks a star animation. Each
 * frame, act keeps the parts aligned and updateScore counts the total up, then plays the stars
 * and, when earned, the highscore animation. The first updateScore call after setBpm stores the
 * result in preferences and may unlock the next level. Button taps only raise flags that the
 * caller polls through isContinue and isPlayAgain and clears with the setters.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.Utils.TableHandler;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateListener;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class ScoreDialog extends Actor{

	private boolean isScorePlaying = false;
	private boolean hasWrittenScore = false;
	private int bpm = 0;
	
	private int prevHighScore = 0;
	private int prevAnimationIndex = 0;
	private int currAnimationIndex = 0;
	
	private Stage stage;
	private long startTime = 0;
	private Table table;
	private Sprite background;
	private LabelStyle style;
	private Image lineImage;
	private AnimationState highscoreAnimationState;
	private Skeleton highscoreSkeleton;
	private AnimationState starsAnimationState;
	private Skeleton starsSkeleton;
	/**
	 * Indexed by star count minus one; setBpm picks the index and updateScore stores it plus one.
	 */
	private final String[] starsAnimationNames = {"1_star","2_stars","3_stars"};
	private Table downTable;
	private Label score;
	/**
	 * The number the total label currently shows; updateScore raises it toward ScoreCounter's
	 * total.
	 */
	int shownScore = 0;
	private final String[] names = {"Mobs killed","Combo moves","Injured","Speed"};
	/**
	 * Shown in the rows until setBpm replaces them with ScoreCounter values.
	 */
	private String[] scores  = {"666","+48","-50", "x125"};
	
	public ScoreDialog(Sprite background, LabelStyle style, Image lineImage, Stage stage) {
		this.background = background;
		this.style = style;
		this.lineImage = lineImage;
		this.stage = stage;
		// Has to run before addActor and setPosition, because the overridden setPosition moves
		// table and downTable and they must exist.
		loadTable();
		
		this.stage.addActor(table);
		this.stage.addActor(downTable);

		// Centres the dialog horizontally by the background width, through the getWidth override,
		// and puts its bottom edge at MainMenu.HEIGHT.
		this.setPosition(MainMenu.WIDTH*.5f - this.getWidth()*.5f, MainMenu.HEIGHT);
	}

	/**
	 * Must run before act or updateScore, which use both skeletons. The root scale is 0.63 of the
	 * 1280x768 reference; for example, 1920x1152 gives 0.945 on both axes. GAME_READY calls it
	 * for each round, so it also clears the last round's results, as a new dialog starts.
	 */
	void load(){
		bpm = 0; shownScore = 0; startTime = 0; isScorePlaying = false;
		TextureAtlas atlas = SlashEm.ASSET_MANAGER.get(GameScreen.HIGHSCORE_ATLAS, TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(atlas);
		SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(GameScreen.HIGHSCORE_JSON));
		AnimationStateData animationData = new AnimationStateData(skeletonData);
		highscoreAnimationState = new AnimationState(animationData);
		highscoreAnimationState.setTimeScale(1f);
		highscoreSkeleton = new Skeleton(skeletonData);
		highscoreSkeleton.setSkin("default");
		highscoreSkeleton.setToSetupPose();
		highscoreSkeleton.findBone("root").setScale(MainMenu.WIDTH*0.63f/1280, MainMenu.HEIGHT*0.63f/768);

		highscoreAnimationState.setAnimation(0, "new_highscore", false);
		highscoreAnimationState.addListener(animationListener);
		
		TextureAtlas atlas2 = SlashEm.ASSET_MANAGER.get(GameScreen.STARS_ATLAS, TextureAtlas.class);
		SkeletonJson json2 = new SkeletonJson(atlas2);
		SkeletonData skeletonData2 = json2.readSkeletonData(Gdx.files.internal(GameScreen.STARS_JSON));
		AnimationStateData animationData2 = new AnimationStateData(skeletonData2);
		starsAnimationState = new AnimationState(animationData2);
		starsAnimationState.setTimeScale(1f);
		starsSkeleton = new Skeleton(skeletonData2);
		starsSkeleton.setSkin("default");
		starsSkeleton.setToSetupPose();
		starsSkeleton.findBone("root").setScale(MainMenu.WIDTH*0.63f/1280, MainMenu.HEIGHT*0.63f/768);
		// One star is the default; setBpm replaces this animation only for two or three stars.
		starsAnimationState.setAnimation(0, starsAnimationNames[0], false);
		// Both states share one listener, so sound events from either animation reach it.
		starsAnimationState.addListener(animationListener);
		
	}
	
	/**
	 * Runs only while bpm is still 0, so later calls in the same round are ignored. It clears
	 * hasWrittenScore so that updateScore saves this result.
	 */
	void setBpm(int bpm){
		if(this.bpm == 0){
			hasWrittenScore = false;
			this.bpm = bpm;
			ScoreCounter.setSpeed(this.bpm);
			ScoreCounter.count();
			
			this.scores[0] = String.valueOf(ScoreCounter.getMobsKilled());
			this.scores[1] = "+" + ScoreCounter.getComboMoves();
			this.scores[2] = "-" + ScoreCounter.getDamageTaken();
			this.scores[3] = "x" +ScoreCounter.getSpeed();
			
			loadTable();
			
			// Stored as the total followed by one star digit, as written in updateScore. For
			// example, "12403" gives prevHighScore 1240 and prevAnimationIndex 2. An empty entry
			// keeps both at 0.
			String levelScoreCombined = SlashEm.preferences.getString("SC"+Level.levelNumber);
			if(levelScoreCombined.length() > 0){
			prevAnimationIndex = Integer.parseInt(String.valueOf(levelScoreCombined
					.charAt(levelScoreCombined.length()-1))) - 1;
			prevHighScore = Integer.parseInt(levelScoreCombined.substring(0,levelScoreCombined.length()-1));
			}
			currAnimationIndex = 0;
			// For example, bpm 120 with combo ratio 12 and damage ratio 10 gives three stars; bpm
			// 100 with damage ratio 20 gives two; bpm 80 keeps the single star.
			if(ScoreCounter.getComboMoves()/ScoreCounter.getComboCoefficient() >= 10
					&& ScoreCounter.getDamageTaken()/ScoreCounter.getDamageCoefficient() <= 15
					&& bpm >= 110){
				starsAnimationState.setAnimation(0, starsAnimationNames[2], false);
				currAnimationIndex = 2;
			} else if(ScoreCounter.getDamageTaken()/ScoreCounter.getDamageCoefficient() <= 30
					&& bpm >= 90){
				starsAnimationState.setAnimation(0, starsAnimationNames[1], false);
				currAnimationIndex = 1;
			}
		}
	}
	
	/**
	 * Rebuilds both tables from scores, reusing the same Table objects and clearing their
	 * children, so the second call from setBpm replaces rows instead of adding a second table to
	 * the stage.
	 */
	void loadTable(){
		if(this.table == null)
			this.table = new Table();
		
		if(this.downTable == null)
			this.downTable = new Table();
		this.downTable.clearChildren();
		this.downTable.setSize(background.getWidth(), pixelHeight(250));
		downTable.setPosition(super.getX(), pixelHeight(200));
		this.table.clearChildren();
		this.table.setSize(background.getWidth(), this.background.getHeight());
		this.table.setPosition(super.getX(), super.getY());
		Image image = null;
		Label name;
		Label score;
		TextureAtlas atlas = null;
		atlas = SlashEm.ASSET_MANAGER.get("images/textures/titles.atlas", TextureAtlas.class);
		image = new Image(atlas.findRegion("your_score"));
		// Three columns: the names take two and the values one.
		this.table.add(image).align(Align.center).colspan(3).padTop(pixelHeight(50));
		this.table.row();
		for(int i = 0; i < names.length; i++){
			name = new Label(names[i],style);
			score = new Label(scores[i],style);
			if(i == 0){
				this.table.add(name).align(Align.left).colspan(2).padTop(pixelHeight(50)).padLeft(pixelWidth(15));
				this.table.add(score).align(Align.right).colspan(1).padTop(pixelHeight(50)).padRight(pixelWidth(15));
				this.table.row();
			} else {
				this.table.add(name).align(Align.left).colspan(2).padLeft(pixelWidth(15));
				this.table.add(score).align(Align.right).colspan(1).padRight(pixelWidth(15));
				this.table.row();
			}
		}
		
		this.table.add(lineImage).colspan(3);
		this.table.row();
		
		name = new Label("Total",style);
		this.table.add(name).align(Align.left).colspan(1).padLeft(pixelWidth(15));
		// A new total label on each rebuild, kept in the field so updateScore writes to the one on
		// screen; it starts at "0".
		this.score = new Label("0",style);
		this.table.add(this.score).align(Align.right).colspan(1);
		this.table.row();
		
		Label playAgain = new Label("Play again", style);
		// These names must match the strings that gestureListener compares.
		playAgain.setName("Play again");
		Label continueLabel = new Label("Continue", style);
		continueLabel.setName("Continue");
		continueLabel.addListener(gestureListener);
		playAgain.addListener(gestureListener);
		this.downTable.add(playAgain).align(Align.center).colspan(1).padRight(pixelWidth(50));
		this.downTable.add(continueLabel).align(Align.center).colspan(1).padLeft(pixelWidth(50));

	}
	/**
	 * Field initialisers run before the constructor body, so this listener exists when the
	 * constructor calls loadTable. It tells the two labels apart by actor name on touchUp.
	 */
	private ActorGestureListener gestureListener = new ActorGestureListener(){
		@Override
		public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			super.touchUp(event, x, y, pointer, button);
			if(event.getListenerActor().getName().equals("Continue")){
				contin = true;
				TableHandler.updated = true;
				// The video ad is shown only when a controller is present and reports a ready
				// video.
				if(SlashEm.AD_CONTROLLER != null && SlashEm.AD_CONTROLLER.isVideoReady())
					SlashEm.AD_CONTROLLER.showVideo();
			} else if(event.getListenerActor().getName().equals("Play again")){
				playAgain = true;
			}
		}
	};
	private boolean contin = false;
	private boolean playAgain = false;
	
	public boolean isContinue(){
		return contin;
	}
	public boolean isPlayAgain(){
		return playAgain;
	}
	public void setContin(boolean b){
		contin = b;
	}
	public void setPlayAgain(boolean b){
		playAgain = b;
	}
	
	/**
	 * Draws only the background; the skeletons are exposed through getters and drawn by the
	 * caller.
	 */
	void draw(SpriteBatch batch){
		background.draw(batch);
	}
	
	@Override
	public float getWidth() {
		return background.getWidth();
	}

	@Override
	public float getHeight() {
		return background.getHeight();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Fades the level music for as long as the dialog is acting.
		GameScreen.player.fadeOutLevelLoop(delta);
		table.act(delta);
		downTable.act(delta);
		// Reapplies the per-part offsets every frame, overriding the plain positions set in
		// setPosition; it needs the skeletons created by load.
		updateInnerPos();
	}
	
	void updateScore(float delta){
		// A tap skips the count-up and shows the full total at once.
		if(Gdx.input.justTouched()){
			shownScore = ScoreCounter.getTotalScore();	
			score.setText(String.valueOf(shownScore));
		}
		
		// A negative total shows 0, and because 0 is not below the total, the count-up is skipped
		// and the stars phase starts.
		if(ScoreCounter.getTotalScore() < 0){
			shownScore = 0;	
			score.setText(String.valueOf(shownScore));
		}
		
		if(shownScore < ScoreCounter.getTotalScore()){
			// For example, a total of 1500 gives a random step from 10 to 15, so the count-up
			// takes roughly 100 to 150 frames.
			int num = MathUtils.random(ScoreCounter.getTotalScore()/150, ScoreCounter.getTotalScore()/97);
			// small totals would otherwise give a zero step and the count would never finish
			if(num < 1)
				num = 1;
			if(shownScore+num > ScoreCounter.getTotalScore())
				shownScore = ScoreCounter.getTotalScore();
			else
				shownScore += num;
			score.setText(String.valueOf(shownScore));
			// Only load clears isScorePlaying, so the looping score sound starts at most once
			// per round.
			if(!isScorePlaying){
				GameScreen.player.playMenuSound(SoundLoader.SCORE, true);
				isScorePlaying = true;
			}
		} else {
			GameScreen.player.stopMenuSound(SoundLoader.SCORE);
			// Ending the track after one pass makes the entry drop off, so getCurrent(0) turns
			// null, and that gates the highscore phase.
			if(starsAnimationState.getCurrent(0) != null) starsAnimationState.getCurrent(0).setTrackEnd(starsAnimationState.getCurrent(0).getAnimation().getDuration());
			starsAnimationState.update(delta);
			starsAnimationState.apply(starsSkeleton);
			starsSkeleton.updateWorldTransform();
			if(starsAnimationState.getCurrent(0) == null){
				// Set once on the first frame after the stars finish; load resets it for the next
				// round.
				if(startTime == 0){
					startTime = System.currentTimeMillis();
				}
				if(System.currentTimeMillis() - startTime > 500)
					if((ScoreCounter.getTotalScore() > prevHighScore 
							&& currAnimationIndex > prevAnimationIndex)
							|| (prevHighScore == 0 && prevAnimationIndex == 0)){
						highscoreAnimationState.update(delta);
						highscoreAnimationState.apply(highscoreSkeleton);
						highscoreSkeleton.updateWorldTransform();
					}
			}
		}
		// Written on the first frame, before the count finishes; the stored entry keeps the better
		// score and the better stars. For example, 1240 with three stars (index 2) stores "12403".
		// UNLOCKED_LEVELS rises by one when the last unlocked level is finished, until it equals 17.
		if(!hasWrittenScore){
		// For example, a stored "15002" followed by 1240 with three stars stores "15003", which
		// keeps the old score with the new stars.
		SlashEm.preferences.putString("SC"+Level.levelNumber,String.valueOf(Math.max(ScoreCounter.getTotalScore(), prevHighScore)) 
				+ String.valueOf(Math.max(currAnimationIndex, prevAnimationIndex)+1));
		if(SlashEm.preferences.getInteger("UNLOCKED_LEVELS") == Level.levelNumber && Level.levelNumber != 17)
			SlashEm.preferences.putInteger("UNLOCKED_LEVELS",SlashEm.preferences.getInteger("UNLOCKED_LEVELS")+1);
		else if(Level.levelNumber == 17) SlashEm.preferences.putBoolean("ALL_FINISHED",true);
		SlashEm.preferences.flush();
		hasWrittenScore = true;
		}
	}
	
	/**
	 * Offsets are given in reference pixels and scaled through Proportionizor.
	 */
	private void updateInnerPos(){
		background.setPosition(super.getX(),super.getY());
		table.setPosition(super.getX(), super.getY()+pixelHeight(150));
		highscoreSkeleton.setPosition(super.getX()+pixelWidth(75), super.getY()+pixelHeight(125));
		starsSkeleton.setPosition(super.getX()+pixelWidth(340), super.getY()+pixelHeight(250));
		downTable.setPosition(super.getX(), super.getY()-pixelHeight(50));
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		background.setPosition(x, y);
		table.setPosition(x, y);
		downTable.setPosition(x, y);
	}
	
	private float pixelWidth(float value){
		return Proportionizor.calculatePixelValWidth(value);
	}
	private float pixelHeight(float value){
		return Proportionizor.calculatePixelValHeight(value);
	}
	@Override
	public Stage getStage() {
		return stage;
	}
	
	@Override
	public void setStage(Stage stage) {
		this.stage = stage;
	}
	private AnimationStateListener animationListener = new AnimationState.AnimationStateAdapter() {

		@Override
		public void start(AnimationState.TrackEntry entry) {
		}

		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {
			// Event names from the Spine data are matched through toString: "soundStars" plays the
			// stars sound and "sound" plays the highscore sound.
			if(event.toString().equals("soundStars")){
				GameScreen.player.playMenuSound(SoundLoader.STARS, false);
			} else if(event.toString().equals("sound")){
				GameScreen.player.playMenuSound(SoundLoader.HIGHSCORE,false);
			}
		}

		@Override
		public void end(AnimationState.TrackEntry entry) {
		}

		@Override
		public void complete(AnimationState.TrackEntry entry) {
		}
	};

	public Table getTable() {
		return table;
	}

	/**
	 * Returns null until load has run.
	 */
	public Skeleton getHighscoreSkeleton(){
		return highscoreSkeleton;
	}
	
	public AnimationState getHighscoreAnimationState(){
		return highscoreAnimationState;
	}
	
	public Skeleton getStarsSkeleton(){
		return starsSkeleton;
	}
	
	public AnimationState getStarsAnimationState(){
		return starsAnimationState;
	}
}
