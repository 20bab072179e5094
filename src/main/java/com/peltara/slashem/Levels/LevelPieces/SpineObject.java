/*
 * Wraps one Spine skeleton placed by an offset from its chunk. setSkeleton must come first, then
 * setAnimationState, which picks a random looping animation from that skeleton's data, and
 * setPosition, which scales the stored offset through Proportionizor and adds the chunk origin.
 * After that, update advances and applies the animation each frame before draw renders the
 * skeleton.
 */
package com.peltara.slashem.Levels.LevelPieces;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.peltara.slashem.Utils.Proportionizor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineObject {

    private String type;
    private boolean onTop;
    /**
     * Unscaled offset from the chunk origin; the vector passed in is kept, so changing it through
     * getPosition moves the skeleton on the next setPosition.
     */
    private Vector2 position;
    private Skeleton skeleton;
    private AnimationState animationState;

    public SpineObject(String type, boolean onTop, Vector2 position) {
        this.type = type;
        this.onTop = onTop;
        this.position = position;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void update(float delta) {
        // Order matters: advance time, pose the bones, then compute the world transforms that draw
        // uses.
        animationState.update(delta);
        animationState.apply(skeleton);
        skeleton.updateWorldTransform();
    }

    public void draw(SkeletonRenderer skeletonRenderer, SpriteBatch batch) {
        skeletonRenderer.draw(batch, skeleton);
    }

    public void setPosition(float x, float y) {
        skeleton.setPosition(Proportionizor.calculatePixelValWidth(position.x) + x,
                Proportionizor.calculatePixelValHeight(position.y) + y);
    }

    public String getType() {
        return type;
    }

    public boolean isOnTop() {
        return onTop;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
        // The pose is reset before the wheat root is scaled to 0.75, so the scale applies on a
        // clean pose.
        this.skeleton.setToSetupPose();
        if(type.equals(SpineObjectHead.WHEAT)) {
            this.skeleton.findBone("root").setScale(0.75f);
        }
    }

    public AnimationState getAnimationState() {
        return animationState;
    }

    public void setAnimationState(AnimationState animationState) {
        this.animationState = animationState;
        // The index covers 0 to size - 1 inclusive; track 0 loops the chosen animation.
        int animationIndex = MathUtils.random(skeleton.getData().getAnimations().size - 1);
        this.animationState.setAnimation(0, skeleton.getData().getAnimations().get(animationIndex), true);
    }
}
