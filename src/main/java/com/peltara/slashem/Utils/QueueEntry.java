/*
 * Public fields for one queued animation: its state, start time, beat and facing. facingLeft is a
 * boxed Boolean, so it may hold null.
 */
package com.peltara.slashem.Utils;

import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.States.RenatusState;

public class QueueEntry {
    public RenatusState renatusState;
    public float animationStartTime;
    public BeatController.Beat beat;
    public Boolean facingLeft;

    public QueueEntry (RenatusState state, float animationStartTime, BeatController.Beat beat,Boolean facingLeft){
        renatusState = state;
        this.animationStartTime = animationStartTime;
        this.beat = beat;
        this.facingLeft = facingLeft;
    }
}
