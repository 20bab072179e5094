/*
 * States a character attack can take: update chooses an animation, one of the two play methods
 * starts it relative to the beat, and setters hand over collaborators.
 */
package com.peltara.slashem.Controllers.States;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Controllers.MobController;
import com.peltara.slashem.Utils.Queue;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.esotericsoftware.spine.AnimationState;

public interface RenatusState {
    void update(float delta);

    void drawParticles(float delta, SpriteBatch sB);

    void reset();

    void playBeforeBeat(Queue queue);

    void playAfterBeat(float scale, long bcTime, Queue queue);

    void setMobController(MobController mc);

    void setDeadMobs(Array<Mob> deadMobs);

    /**
     * Fields declared in an interface are implicitly public static final constants; implementing
     * classes declare their own fields with these names, which hide them.
     */
    boolean started = false;

    AnimationState.AnimationStateListener asl = null;

    Renatus r = null;

}
