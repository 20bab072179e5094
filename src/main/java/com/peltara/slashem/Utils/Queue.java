/*
 * Ordered list of pending animation entries, each holding a state with its start time, beat and
 * facing. Adding any non-null state clears the allow flag until allowQueuePopulation sets it
 * again, so isQueuePopulationAllowed reports whether nothing has been added since that call. Null
 * states are ignored.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.States.RenatusState;

public class Queue {

    Array<QueueEntry> animationsQueue = new Array<QueueEntry>();
    boolean allow = true;
    float timeScale;

    public void addToQueue(RenatusState state, float animationStartTime, BeatController.Beat beat, Boolean facingLeft){
        if(state != null){
            animationsQueue.add(new QueueEntry(state,animationStartTime,beat,facingLeft));
            allow = false;
        }

    }

    public void addAsFirst(RenatusState state, float animationStartTime, BeatController.Beat beat, Boolean facingLeft){

        if(state != null){
            animationsQueue.insert(0, new QueueEntry(state,animationStartTime,beat,facingLeft));
            allow = false;
        }

    }


    public QueueEntry getFirstEntry(){
        return animationsQueue.first();
    }

    /**
     * Returns null instead of failing when there are fewer than two entries.
     */
    public QueueEntry getNextEntry(){
        return animationsQueue.size > 1 ? animationsQueue.get(1) : null;
    }

    /**
     * The queue must not be empty, or libGDX's removeIndex throws.
     */
    public QueueEntry popFirst(){
        return animationsQueue.removeIndex(0);

    }

    /**
     * Needs at least two entries.
     */
    public QueueEntry popSecond(){
        return animationsQueue.removeIndex(1);

    }

    public void clear(){
        animationsQueue.clear();

    }

    public void allowQueuePopulation(){
        allow = true;
    }

    public boolean isQueuePopulationAllowed(){return allow;}

    /**
     * Returns the live array, so changes through it affect this queue.
     */
    public Array<QueueEntry> getAnimationsQueue() {
        return animationsQueue;
    }


    public int size(){
        return animationsQueue.size;

    }

    public void setTimeScale(float timeScale){
        this.timeScale = timeScale;
    }
}
