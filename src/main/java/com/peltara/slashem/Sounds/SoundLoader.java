/*
 * Queues game sound files with the shared SlashEm.ASSET_MANAGER, then builds lookup maps from them
 * once loading is done, and releases them again. The add, addBig, addLevel and addPan calls record
 * "key path" strings and queue each path. load() then reads the finished assets into the maps and
 * fields that SoundPlayer reads directly. unload() releases what was queued. The calls must run in
 * that order, and Level.levelNumber must keep one value through all of them, because all three
 * branch on it to choose the step files.
 */
package com.peltara.slashem.Sounds;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.SlashEm;

public class SoundLoader {

    /**
     * Only the player and menu paths get this prefix. Category, big, level and pan paths are
     * passed in as full asset paths.
     */
    private static final String FX   = "audio/fx/";

    /**
     * These two are map keys, not paths. Whichever level's step files are loaded are stored under
     * them, so callers use the same key on every level.
     */
    public static final String STEP_01 = "step_01";
    public static final String STEP_02 = "step_02";

    /**
     * These fields are static and not final. Each one is both the path suffix under FX and the key
     * in renatusSounds or menuSounds, so callers must read them only after a SoundLoader has been
     * constructed.
     */
    public static String DEATH      = "R/R_death.mp3";
    public static String IDLE       = "R/R_idle.mp3";
    public static String TURN_01    = "R/R_turn_01.mp3";
    public static String TURN_02    = "R/R_turn_02.mp3";
    public static String DAMAGE_01    = "R/R_damage_01.mp3";
    public static String DAMAGE_02    = "R/R_damage_02.mp3";
    public static String L_6_STEP_1       = "lvls/L_6_step_01.mp3";
    public static String L_6_STEP_2       = "lvls/L_6_step_02.mp3";
    public static String L_7_STEP_1       = "lvls/L_7_step_01.mp3";
    public static String L_7_STEP_2       = "lvls/L_7_step_02.mp3";
    public static String L_8_STEP_1       = "lvls/L_8_step_01.mp3";
    public static String L_8_STEP_2       = "lvls/L_8_step_02.mp3";
    public static String L_10_11_STEP_1       = "lvls/L_10,11_step_01.mp3";
    public static String L_10_11_STEP_2       = "lvls/L_10,11_step_02.mp3";
    public static String SCORE       = "menu/score_cycle.mp3";
    public static String HIGHSCORE   = "menu/new_highscore.mp3";
    public static String STARS       = "menu/star.mp3";


    /**
     * Each category map is created on the first add for that category and stays null otherwise.
     * Keys are the names as passed to add.
     */
    protected ObjectMap<String, Sound> fleshSounds;
    protected ObjectMap<String, Sound> woodSounds;
    protected ObjectMap<String, Sound> boneSounds;
    protected ObjectMap<String, Sound> ghostSounds;
    protected ObjectMap<String, Sound> bigSounds;
    protected ObjectMap<String, Sound> menuSounds;
    protected ObjectMap<String, Sound> renatusSounds;

    /**
     * These fields and randomLevel get their Sound objects only in load(). Before that they are
     * null or empty.
     */
    protected Sound loopLevel;
    protected Sound panLevel;
    protected Sound panLevel2;
    protected Array<Sound> randomLevel;

    /**
     * Each entry is key and path joined by one space. load and unload take sp[0] as the key and
     * sp[1] as the path, so a key or path that contains a space would be split wrongly.
     */
    private Array<String> fleshStrings;
    private Array<String> boneStrings;
    private Array<String> ghostStrings;
    private Array<String> woodStrings;
    private Array<String> bigStrings;
    private Array<String> levelRandomStrings;
    private String levelLoop;
    private String levelPan;



    public SoundLoader(){

        // non-iOS platforms use the ogg versions of the sounds
        if(!Gdx.app.getType().equals(Application.ApplicationType.iOS)){

            // replace rewrites every "mp3" in the string, not only the extension. Running it on an
            // already rewritten path changes nothing, so a second SoundLoader leaves the paths
            // unchanged.
            DEATH = DEATH.replace("mp3", "ogg");
            IDLE = IDLE.replace("mp3", "ogg");
            TURN_01 = TURN_01.replace("mp3", "ogg");
            TURN_02 = TURN_02.replace("mp3", "ogg");
            DAMAGE_01 = DAMAGE_01.replace("mp3", "ogg");
            DAMAGE_02 = DAMAGE_02.replace("mp3", "ogg");

            L_10_11_STEP_1 = L_10_11_STEP_1.replace("mp3", "ogg");
            L_10_11_STEP_2 = L_10_11_STEP_2.replace("mp3", "ogg");
            L_6_STEP_1 = L_6_STEP_1.replace("mp3", "ogg");
            L_6_STEP_2 = L_6_STEP_2.replace("mp3", "ogg");
            L_7_STEP_1 = L_7_STEP_1.replace("mp3", "ogg");
            L_7_STEP_2 = L_7_STEP_2.replace("mp3", "ogg");
            L_8_STEP_1 = L_8_STEP_1.replace("mp3", "ogg");
            L_8_STEP_2 = L_8_STEP_2.replace("mp3", "ogg");
            SCORE = SCORE.replace("mp3", "ogg");
            HIGHSCORE = HIGHSCORE.replace("mp3", "ogg");
            STARS = STARS.replace("mp3", "ogg");

        }

    }



    /**
     * Must run after the AssetManager has finished the queued loads, since get returns only loaded
     * assets. It also needs add to have been called at least once, because menuSounds and
     * renatusSounds are created only there.
     */
    public void load(){

        renatusSounds.put(DEATH, SlashEm.ASSET_MANAGER.get(FX + DEATH, Sound.class));
        renatusSounds.put(IDLE, SlashEm.ASSET_MANAGER.get(FX + IDLE, Sound.class));
        renatusSounds.put(TURN_01, SlashEm.ASSET_MANAGER.get(FX + TURN_01, Sound.class));
        renatusSounds.put(TURN_02, SlashEm.ASSET_MANAGER.get(FX + TURN_02, Sound.class));
        renatusSounds.put(DAMAGE_01, SlashEm.ASSET_MANAGER.get(FX + DAMAGE_01, Sound.class));
        renatusSounds.put(DAMAGE_02, SlashEm.ASSET_MANAGER.get(FX + DAMAGE_02, Sound.class));

        // levelNumber 5 picks the L_6 files, 7 the L_7 files, 8 the L_8 files, and 10 or 11 the
        // shared L_10,11 files. Any other number loads no step sounds, so STEP_01 and STEP_02 stay
        // absent from the map.
        if(Level.levelNumber == 5) {
            renatusSounds.put(STEP_01, SlashEm.ASSET_MANAGER.get(FX + L_6_STEP_1, Sound.class));
            renatusSounds.put(STEP_02, SlashEm.ASSET_MANAGER.get(FX +  L_6_STEP_2, Sound.class));
        }
        else if(Level.levelNumber == 7) {
            renatusSounds.put(STEP_01, SlashEm.ASSET_MANAGER.get(FX + L_7_STEP_1, Sound.class));
            renatusSounds.put(STEP_02, SlashEm.ASSET_MANAGER.get(FX +  L_7_STEP_2, Sound.class));
        }
        else if(Level.levelNumber == 8) {
            renatusSounds.put(STEP_01, SlashEm.ASSET_MANAGER.get(FX + L_8_STEP_1, Sound.class));
            renatusSounds.put(STEP_02, SlashEm.ASSET_MANAGER.get(FX +  L_8_STEP_2, Sound.class));
        }
        else if(Level.levelNumber == 10 || Level.levelNumber == 11) {
            renatusSounds.put(STEP_01, SlashEm.ASSET_MANAGER.get(FX + L_10_11_STEP_1, Sound.class));
            renatusSounds.put(STEP_02, SlashEm.ASSET_MANAGER.get(FX +  L_10_11_STEP_2, Sound.class));
        }

        menuSounds.put(SCORE, SlashEm.ASSET_MANAGER.get(FX + SCORE, Sound.class));
        menuSounds.put(HIGHSCORE, SlashEm.ASSET_MANAGER.get(FX + HIGHSCORE, Sound.class));
        menuSounds.put(STARS, SlashEm.ASSET_MANAGER.get(FX + STARS, Sound.class));
        // A null list means that category was never added. An entry such as "flesh2 path" becomes
        // the key "flesh2" mapped to that asset.
        if(fleshStrings != null) {
            for (String s : fleshStrings) {
                String[] sp = s.split(" ");
                fleshSounds.put(sp[0], SlashEm.ASSET_MANAGER.get(sp[1], Sound.class));
            }
        }
        if(boneStrings != null) {
            for (String s : boneStrings) {
                String[] sp = s.split(" ");
                boneSounds.put(sp[0], SlashEm.ASSET_MANAGER.get(sp[1], Sound.class));
            }
        }
        if(ghostStrings != null) {
            for (String s : ghostStrings) {
                String[] sp = s.split(" ");
                ghostSounds.put(sp[0], SlashEm.ASSET_MANAGER.get(sp[1], Sound.class));
            }
        }
        if(woodStrings != null) {
            for (String s : woodStrings) {
                String[] sp = s.split(" ");
                woodSounds.put(sp[0], SlashEm.ASSET_MANAGER.get(sp[1], Sound.class));
            }
        }
        if(bigStrings != null) {
            for (String s : bigStrings) {
                String[] sp = s.split(" ");
                bigSounds.put(sp[0], SlashEm.ASSET_MANAGER.get(sp[1], Sound.class));
            }
        }

        // These stay null unless addLevel with loop set, or addPan, was called.
        if(levelLoop != null){
            loopLevel = SlashEm.ASSET_MANAGER.get(levelLoop, Sound.class);
        }
        if(levelPan != null){
            panLevel = SlashEm.ASSET_MANAGER.get(levelPan, Sound.class);
            // On level 3, panLevel2 is the same Sound object as panLevel. Each loop call on it
            // gets its own instance id, which lets SoundPlayer play two copies with separate
            // panning.
            if(Level.levelNumber == 3 )
            panLevel2 = SlashEm.ASSET_MANAGER.get(levelPan, Sound.class);
        }
        // randomLevel keeps the order of levelRandomStrings, so index r is the r-th path added.
        if(levelRandomStrings != null){
            for(String s : levelRandomStrings){
                randomLevel.add(SlashEm.ASSET_MANAGER.get(s, Sound.class));
            }
        }

    }

    /**
     * The key is stored as given, and playBig looks it up exactly. This call does not create the
     * menu or player maps, so load still needs a prior add call.
     */
    public void addBig(String str, String file){
        if(bigSounds == null) {
            bigSounds = new ObjectMap<String, Sound>();
            bigStrings = new Array<String>();
        }
        bigStrings.add(str + " " + file);
        SlashEm.ASSET_MANAGER.load(file, Sound.class);
    }

    /**
     * The first call also queues the menu and player sounds. The key is routed by substring and
     * the first match wins, so "flesh_bones2" goes to flesh. A key that matches no category is
     * not queued and is kept in no map. For SoundPlayer.play to find a sound, its key must be
     * the category name plus an index counting from 1, e.g. "wood1", "wood2".
     */
    public void add(String str, String file){

        // menuSounds and renatusSounds are non-null only after the first add call, which is also
        // the only place their assets are queued.
        if(menuSounds == null) {
            menuSounds = new ObjectMap<String, Sound>(3);
            SlashEm.ASSET_MANAGER.load(FX + SCORE, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + HIGHSCORE, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + STARS, Sound.class);
        }
        if(renatusSounds == null) {
            renatusSounds = new ObjectMap<String, Sound>();
            SlashEm.ASSET_MANAGER.load(FX + DEATH, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + IDLE, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + TURN_01, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + TURN_02, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + DAMAGE_01, Sound.class);
            SlashEm.ASSET_MANAGER.load(FX + DAMAGE_02, Sound.class);

            if(Level.levelNumber == 5) {
                SlashEm.ASSET_MANAGER.load(FX + L_6_STEP_1, Sound.class);
                SlashEm.ASSET_MANAGER.load(FX + L_6_STEP_2, Sound.class);
            }
            else if(Level.levelNumber == 7) {
                SlashEm.ASSET_MANAGER.load(FX + L_7_STEP_1, Sound.class);
                SlashEm.ASSET_MANAGER.load(FX + L_7_STEP_2, Sound.class);
            }
            else if(Level.levelNumber == 8) {
                SlashEm.ASSET_MANAGER.load(FX + L_8_STEP_1, Sound.class);
                SlashEm.ASSET_MANAGER.load(FX + L_8_STEP_2, Sound.class);
            }
            else if(Level.levelNumber == 10 || Level.levelNumber== 11) {
                SlashEm.ASSET_MANAGER.load(FX + L_10_11_STEP_1, Sound.class);
                SlashEm.ASSET_MANAGER.load(FX + L_10_11_STEP_2, Sound.class);
            }

        }
        if(str.contains("flesh")){
            if(fleshSounds == null) {
                fleshSounds = new ObjectMap<String, Sound>();
                fleshStrings = new Array<String>();
            }
            fleshStrings.add(str + " " + file);
        }
        else if(str.contains("bones")){
            if(boneSounds == null) {
                boneSounds = new ObjectMap<String, Sound>();
                boneStrings = new Array<String>();
            }
            boneStrings.add(str + " " + file);
        }
        else if(str.contains("ghost")){
            if(ghostSounds == null) {
                ghostSounds = new ObjectMap<String, Sound>();
                ghostStrings = new Array<String>();
            }
            ghostStrings.add(str + " " + file);
        }
        else if(str.contains("wood")){
            if(woodSounds == null) {
                woodSounds = new ObjectMap<String, Sound>();
                woodStrings = new Array<String>();
            }
            woodStrings.add(str + " " + file);
        }
        else {
            return;
        }

        // Only keys that matched a category get here. The else branch returns before any load.
        SlashEm.ASSET_MANAGER.load(file, Sound.class);
    }

    /**
     * loop makes str the level loop and replaces any earlier one, whose queued asset is released.
     * rand adds str to the random pool, and both flags can be set for one path. The asset is
     * queued once for each role, as unload releases it once for each.
     */
    public void addLevel(boolean rand, boolean loop, String str){
        if(loop) {
            if(levelLoop != null)
                SlashEm.ASSET_MANAGER.unload(levelLoop);
            levelLoop = str;
            SlashEm.ASSET_MANAGER.load(str, Sound.class);
        }
        if(rand){
            if(levelRandomStrings == null){
                levelRandomStrings = new Array<String>();
                randomLevel = new Array<Sound>();
            }

            levelRandomStrings.add(str);
            SlashEm.ASSET_MANAGER.load(str, Sound.class);
        }
    }

    /**
     * Only the first path is kept and queued. Later calls ignore their own argument.
     */
    public void addPan(String str){
        if(levelPan == null){
            levelPan = str;
            SlashEm.ASSET_MANAGER.load(levelPan, Sound.class);
        }

    }

    /**
     * Each path queued earlier is released here once. The category loops check the map because
     * each map and its string list are created together. Loop and pan are released only if load()
     * filled them, while random paths are released whenever any were added.
     */
    protected void unload(){


        SlashEm.ASSET_MANAGER.unload(FX +  DEATH);
        SlashEm.ASSET_MANAGER.unload(FX +  IDLE);
        SlashEm.ASSET_MANAGER.unload(FX +  TURN_01);
        SlashEm.ASSET_MANAGER.unload(FX +  TURN_02);
        SlashEm.ASSET_MANAGER.unload(FX +  DAMAGE_01);
        SlashEm.ASSET_MANAGER.unload(FX +  DAMAGE_02);
        SlashEm.ASSET_MANAGER.unload(FX + SCORE);
        SlashEm.ASSET_MANAGER.unload(FX + HIGHSCORE);
        SlashEm.ASSET_MANAGER.unload(FX + STARS);

        if(Level.levelNumber == 5) {
            SlashEm.ASSET_MANAGER.unload(FX + L_6_STEP_1);
            SlashEm.ASSET_MANAGER.unload(FX + L_6_STEP_2);
        }
        else if(Level.levelNumber == 7) {
            SlashEm.ASSET_MANAGER.unload(FX + L_7_STEP_1);
            SlashEm.ASSET_MANAGER.unload(FX + L_7_STEP_2);
        }
        else if(Level.levelNumber == 8) {
            SlashEm.ASSET_MANAGER.unload(FX + L_8_STEP_1);
            SlashEm.ASSET_MANAGER.unload(FX + L_8_STEP_2);
        }
        else if(Level.levelNumber == 10 || Level.levelNumber == 11) {
            SlashEm.ASSET_MANAGER.unload(FX + L_10_11_STEP_1);
            SlashEm.ASSET_MANAGER.unload(FX + L_10_11_STEP_2);
        }

        if(fleshSounds != null){
            for(String s : fleshStrings){
                String[] sp = s.split(" ");
                SlashEm.ASSET_MANAGER.unload(sp[1]);
            }
        }
        if(boneSounds != null){
            for(String s : boneStrings){
                String[] sp = s.split(" ");
                SlashEm.ASSET_MANAGER.unload(sp[1]);
            }
        }
        if(ghostSounds != null){
            for(String s : ghostStrings){
                String[] sp = s.split(" ");
                SlashEm.ASSET_MANAGER.unload(sp[1]);
            }
        }
        if(woodSounds != null){
            for(String s : woodStrings){
                String[] sp = s.split(" ");
                SlashEm.ASSET_MANAGER.unload(sp[1]);
            }
        }
        if(bigSounds != null){
            for(String s : bigStrings){
                String[] sp = s.split(" ");
                SlashEm.ASSET_MANAGER.unload(sp[1]);
            }
        }


        if(loopLevel != null){
            SlashEm.ASSET_MANAGER.unload(levelLoop);
        }
        if(panLevel != null){
            SlashEm.ASSET_MANAGER.unload(levelPan);
        }
        if(levelRandomStrings != null){
            for(String s : levelRandomStrings){
                SlashEm.ASSET_MANAGER.unload(s);
            }
        }
    }
}
