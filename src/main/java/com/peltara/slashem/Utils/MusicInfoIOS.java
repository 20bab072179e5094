/*
 * Immutable record of one track's title, path and playback duration, all set in the constructor
 * and read through getters.
 */
package com.peltara.slashem.Utils;

public class MusicInfoIOS {

    private String title;
    private String path;
    private double playbackDuration;

    public MusicInfoIOS(String title, String path, double playbackDuration){

        this.title = title;
        this.path = path;
        this.playbackDuration = playbackDuration;
    }

    public String getTitle(){return title;}

    public String getPath(){return path;}

    public double getPlaybackDuration(){return playbackDuration;}
}
