/*
 * Keeps a beat clock in wall-clock milliseconds and turns it into per-frame flags. The tempo sets
 * the beat length. After start(), each update() compares the current time with the start of the
 * current beat and sets the phase, mob spawn and input flags. A tempo from changeBpm waits for the
 * next beat boundary, while setBpm applies at once.
 */
package com.peltara.slashem.Controllers;

/**
 * Contains music BPM, decides if music is playing and defines if input can be used at the time.
 */
public class BeatController {

    private int bpm;
    int bpmThreshold;
    int minBpm;
    int maxBpm;

    public float invTimeBetweenBeats;

    private boolean inputAllowed = false;
    private boolean mobSpawn = false;
    long startTime = System.currentTimeMillis();
    long lastSpawnTime = System.currentTimeMillis();
    private boolean keepPlaying;
    private boolean newBeatSet = false;

    long currentTimeBeforeSleep = 0L;
    long halfBeat = 0L;
    boolean zone1 = true;
    boolean zone2 = true;

    /**
     * Static, so all instances share one beat length.
     */
    private static long timeBetweenBeats;

    private void setTempo(int bpm) {
        processTempoChange(bpm);
    }


    public BeatController(int bpm) {
        this.bpm = bpm;
        this.bpmThreshold = 30;
        setTempo(bpm);
        minBpm = bpm - bpmThreshold;
        maxBpm = bpm + bpmThreshold;
    }

    /**
     * Integer division: 120 BPM gives 60000/120 = 500 ms per beat and a 250 ms half beat. A BPM of
     * 0 throws ArithmeticException.
     */
    private void processTempoChange(int bpm) {
        BeatController.timeBetweenBeats = 60000/bpm;
        halfBeat = timeBetweenBeats/2;
        invTimeBetweenBeats = 1.f/timeBetweenBeats;

    }

    public boolean isInputAllowed() {
        return inputAllowed;
    }

    public boolean isMobSpawn(){
        return mobSpawn;
    }

    public int getBPM() {
        return bpm;
    }

    public void update() {
        if (keepPlaying) {
            long time = System.currentTimeMillis();
            // Spawn lead of about 0.425 of a beat; at 120 BPM this is (long)(500 * 15.3 / 36) =
            // 212 ms.
            long t = (long) (BeatController.getTimeBetweenBeats() * 15.3f / 36);
            // Both phase enums split the beat at 35%. At 500 ms per beat they are AFTER_BEAT for
            // the first 175 ms after startTime, then BEFORE_BEAT.
            if (time < startTime + (long) (timeBetweenBeats * 0.35f))
                beat = Beat.AFTER_BEAT;
            else if (time >= startTime + (long) (timeBetweenBeats * 0.35f))
                beat = Beat.BEFORE_BEAT;
            if (time >= startTime + (long) (timeBetweenBeats * 0.35f)){
                turnBeat = TurnBeat.BEFORE_BEAT;
            } else turnBeat = TurnBeat.AFTER_BEAT;
            // This sets true the mobSpawn boolean to trigger the event.
            if (time + t >= lastSpawnTime + timeBetweenBeats) {
                // Setting lastSpawnTime t ms ahead keeps spawns one full beat apart, because the
                // next test needs time + t >= now + t + timeBetweenBeats.
                lastSpawnTime = System.currentTimeMillis() + t;
                mobSpawn = true;
            } else
                mobSpawn = false;


            // This makes inputAllowed boolean true/false to inform that the player's touch input can be used
            if (time >= startTime + timeBetweenBeats) {
                // A pending changeBpm lands here, before startTime resets, so the new length
                // governs the next beat.
                if (hasToChange) {
                    bpm = newBpm;
                    timeBetweenBeats = newTimeBetweenBeats;
                    newBpm = 0;
                    newTimeBetweenBeats = 0;
                    minBpm = bpm - bpmThreshold;
                    maxBpm = bpm + bpmThreshold;
                    newBeatSet = true;
                    hasToChange = false;
                }
                startTime = System.currentTimeMillis();
                currentTimeBeforeSleep = startTime;
                inputAllowed = true;
                spawn = true;

            } else {
                // inputAllowed and spawn are true only on the single update() that starts a new
                // beat.
                inputAllowed = false;
                spawn = false;
            }

        }
    }
    public long getTime(){
        return currentTimeBeforeSleep;
    }
    public enum Beat {
        AFTER_BEAT,
        BEFORE_BEAT,
        NULL
    }
    public enum TurnBeat {
        AFTER_BEAT,
        BEFORE_BEAT,
        NULL

    }
    public Beat beat = Beat.NULL;
    public TurnBeat turnBeat = TurnBeat.NULL;

    /**
     * Applies at once. startTime is not reset, so the current beat is measured from its old start
     * using the new length.
     */
    public void setBpm(int bpm) {

                this.bpm = bpm;
                minBpm = bpm - bpmThreshold;
                maxBpm = bpm + bpmThreshold;
                setTempo(bpm);
                newBeatSet = true;
                inputAllowed = true;
                currentTimeBeforeSleep = startTime;
                beat = Beat.BEFORE_BEAT;
                ratio = bpm * 0.5f / 100;



        }

    int newBpm = 0;
    private long newTimeBetweenBeats;
    boolean hasToChange = false;

    public void changeBpm(int bpm) {
        newBpm = bpm;
        newTimeBetweenBeats = 60000/bpm;
        hasToChange = true;
        ratio = bpm * 0.5f / 100;
    }

    public void start() {
        keepPlaying = true;
    }

    public boolean isNewBeatSet() {
        return newBeatSet;
    }

    public void setNewBeatSet(boolean newBeatSet) {
        this.newBeatSet = newBeatSet;
    }

    public int getBpm() {
        return bpm;
    }

    public static long getTimeBetweenBeats() {
        return timeBetweenBeats;
    }
    /**
     * Returns zone1 up to startTime + halfBeat and zone2 after it; the exact midpoint takes the
     * first test.
     */
    public boolean checkZones(long t){
        if (t <= startTime + halfBeat)
            return zone1;
        if (t >= startTime + halfBeat)
            return zone2;
        return false;
    }

    public boolean isSpawn() {
        return spawn;
    }

    private boolean spawn = false;
    private float ratio = 1;
}
