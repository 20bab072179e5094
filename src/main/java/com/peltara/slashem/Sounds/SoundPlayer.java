/*
 * Plays, loops, pans and stops the sounds that SoundLoader prepared, reading the loader's maps and
 * fields directly. One-shot category sounds are chosen at random by numbered key. The level loop,
 * the pan loops and the idle sound are looped, and the instance ids they return are kept so their
 * volume and pan can be changed or stopped later. load and unload pass straight through to the
 * loader.
 */
package com.peltara.slashem.Sounds;

import com.badlogic.gdx.math.MathUtils;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.SlashEm;

public class SoundPlayer {

    private SoundLoader loader;

    private long loopId;
    private long panId;
    private  long panId2;
    private float fadeVolume = SlashEm.GAME_SFX_VOLUME;


    public SoundPlayer(){
        // The loader is read from Level.soundLoader once, here, so it must already be set when
        // this object is built.
        loader = Level.soundLoader;
    }

    public void load(){
        loader.load();
    }

    public void play(String str){
        if(str.equals("flesh")){
            // MathUtils.random(1, n) includes both ends. With three flesh sounds, r is 1 to 3 and
            // the key is "flesh1" to "flesh3". The category must have been added before this call.
            int r = MathUtils.random(1, loader.fleshSounds.size);
            loader.fleshSounds.get(str + r).play(SlashEm.GAME_SFX_VOLUME);
        }
        else if(str.equals("bones")){
            int r = MathUtils.random(1, loader.boneSounds.size);
            loader.boneSounds.get(str + r).play(SlashEm.GAME_SFX_VOLUME);
        }
        else if(str.equals("ghost")){
            int r = MathUtils.random(1, loader.ghostSounds.size);
            loader.ghostSounds.get(str + r).play(SlashEm.GAME_SFX_VOLUME);
        }
        else if(str.equals("wood")){
            int r = MathUtils.random(1, loader.woodSounds.size);
            loader.woodSounds.get(str + r).play(SlashEm.GAME_SFX_VOLUME);
        }
    }

    /**
     * Only the level loop instance changes volume. Other sounds read GAME_SFX_VOLUME again each
     * time they play.
     */
    public void setSFXVolume(float volume){
        if(loader.loopLevel != null){
            loader.loopLevel.setVolume(loopId, volume);
        }
    }

    public void playBig(String str){
        loader.bigSounds.get(str).play(SlashEm.GAME_SFX_VOLUME);
    }

    public void playLevelLoop(){
        if(loader.loopLevel != null){
            loopId = loader.loopLevel.loop(SlashEm.GAME_SFX_VOLUME);
        }
    }

    /**
     * fadeVolume starts at GAME_SFX_VOLUME and only goes down. From 1.0 with a delta of 0.016, the
     * volume reaches 0 on the 63rd call. playLevelLoop does not reset it.
     */
    public void fadeOutLevelLoop(float delta){
        if(loader.loopLevel != null){
            fadeVolume-=delta;
            if(fadeVolume > 0)
                loader.loopLevel.setVolume(loopId, fadeVolume);
            else
                loader.loopLevel.setVolume(loopId, 0);
        }

    }

    public void playRandomLevel(){
        if(loader.randomLevel != null){
            // MathUtils.random(n) returns 0 to n inclusive, so size-1 gives a valid index once
            // load() has filled the list.
            int r = MathUtils.random(loader.randomLevel.size-1);
            loader.randomLevel.get(r).play(SlashEm.GAME_SFX_VOLUME);
        }

    }


    public void playRenatus(String str){

        if(loader.renatusSounds.containsKey(str)){
            // The idle sound loops until stopRenatus stops it. Every other player sound plays
            // once. Keys missing for this level, such as the step keys, are skipped.
            if(str.equals(SoundLoader.IDLE)){
                loader.renatusSounds.get(str).loop(SlashEm.GAME_SFX_VOLUME);
            }
            else
                loader.renatusSounds.get(str).play(SlashEm.GAME_SFX_VOLUME);
        }
    }

    /**
     * With null, every player sound is stopped. Otherwise only the sounds under that key are
     * stopped.
     */
    public void stopRenatus(String str){
        if(str == null){
            for(String s : loader.renatusSounds.keys()){
                loader.renatusSounds.get(s).stop();
            }
        }
        else{
            loader.renatusSounds.get(str).stop();
        }
    }

    /**
     * back selects panLevel when true and panLevel2 when false. panLevel2 exists only on level 3.
     * The pitch is fixed at 1.
     */
    public void playPanLevel(float pan, float vol, boolean back){
        if(loader.panLevel != null && back) {
            panId = loader.panLevel.loop(SlashEm.GAME_SFX_VOLUME * vol, 1, pan);
        }
        if(loader.panLevel2 != null && !back){
            panId2 = loader.panLevel2.loop(SlashEm.GAME_SFX_VOLUME * vol, 1, pan);
        }
    }

    public void setPan(float pan, float vol, boolean back){
        if(loader.panLevel != null && back)
            loader.panLevel.setPan(panId, pan, SlashEm.GAME_SFX_VOLUME * vol);
        if(loader.panLevel2 != null && !back)
            loader.panLevel2.setPan(panId2, pan, SlashEm.GAME_SFX_VOLUME * vol);
    }

    public void stopPan(boolean back){
        if(loader.panLevel != null && back)
            loader.panLevel.stop(panId);
        if(loader.panLevel2 != null && !back)
            loader.panLevel2.stop(panId2);
    }

    public void playMenuSound(String str, boolean repeat){
        if(!repeat){
            loader.menuSounds.get(str).play(SlashEm.MENU_SFX_VOLUME);
        }
        else{
            loader.menuSounds.get(str).loop(SlashEm.MENU_SFX_VOLUME);
        }
    }

    public void stopMenuSound(String str){
        loader.menuSounds.get(str).stop();
    }

    /**
     * Menu sounds, random level sounds and category one-shots are not stopped here.
     */
    public void stopAllGameSounds(){
        if(loader.panLevel != null)
            loader.panLevel.stop(panId);
        if(loader.panLevel2 != null)
            loader.panLevel2.stop(panId2);
        for(String s : loader.renatusSounds.keys()){
            loader.renatusSounds.get(s).stop();
        }
        if(loader.loopLevel != null){
            loader.loopLevel.stop();
        }
    }

    public void unload(){
        loader.unload();
    }


}
