/*
 * Joins a mob's Box2D bodies with revolute joints as laid out in a skeleton scheme. buildSkeleton
 * points its fields at the scheme's parallel arrays, and build then walks the mob's Spine slots.
 * For each slot named as body A at index i, build finds a body with that name, then a different
 * body named as body B, and creates one joint set up from entry i. A single RevoluteJointDef is
 * reused for every joint, so each field it sets carries over until it is overwritten. Some joined
 * bodies are also added to the mob's weapon draw list, and for skeleton-named rigs a few joints
 * are kept in the mob's joint-to-destroy list.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Utils.Box2dAttachment;
import com.peltara.slashem.Utils.Box2dUserData;
import com.peltara.slashem.Utils.SkeletonScheme;
import com.peltara.slashem.characters.Mob;
import com.esotericsoftware.spine.Slot;

public class Box2DSkeletonFactory{

    private World box2DWorld;
    private RevoluteJointDef def;
    private Array<Box2dAttachment> attachments;

    /**
     * Parallel scheme arrays: entry i of each one describes a single joint, so all of them need at
     * least as many entries as bodiesA.
     */
    private Array<String> bodiesA;
    private Array<String> bodiesB;
    private Array<Vector2> positionsA;
    private Array<Vector2> positionsB;
    private Array<Boolean> limits;
    private Array<Vector2> angles;

    public Box2DSkeletonFactory(World box2DWorld){

        attachments = new Array<Box2dAttachment>();
        bodiesA = new Array<String>();
        bodiesB = new Array<String>();
        positionsA = new Array<Vector2>();
        positionsB = new Array<Vector2>();
        limits = new Array<Boolean>();
        angles = new Array<Vector2>();

        this.box2DWorld = box2DWorld;
        def = new RevoluteJointDef();
        // collideConnected is false, so the two bodies joined by any joint from this definition do
        // not collide with each other.
        def.collideConnected = false;
    }

    /**
     * The fields are pointed at whatever arrays the scheme returns, then the joints are built.
     */
    public void buildSkeleton(Mob mob, SkeletonScheme ss) {

        positionsA = ss.getPositionsA();
        positionsB = ss.getPositionsB();
        bodiesA = ss.getSlotNamesA();
        bodiesB = ss.getSlotNamesB();
        limits = ss.getLimits();
        angles = ss.getAngles();

        build(mob);
    }

    private void build(Mob mob){

        Array<Slot> slots =  mob.getSkeleton().getSlots();
        Array<Body> bodies = mob.getBodies();

        // The root bone's setup X scale sizes the anchor offsets; multiplier keeps 0.7 only when
        // the scale is exactly 0.7, so in both cases it ends up equal to the scale.
        float scale = mob.getSkeleton().getBones().get(0).getData().getScaleX();
        float multiplier = 0.7f;
        if(mob.getSkeleton().getData().getSkins().size > 1){
            if(mob.getSkeleton().getData().getSkins().get(1).getName().toLowerCase().contains("skeleton")){
            }
        }

        if(scale != 0.7f) {
            multiplier = scale;
        }

        for(Slot s : slots){

            // Slot.toString gives the slot's name in Spine, so the slot named shadow is skipped.
            if(!s.toString().equals("shadow")) {
                if (s.getAttachment() instanceof Box2dAttachment) {
                    attachments.add((Box2dAttachment) s.getAttachment());
                }
            }
        }

        // For each slot listed as body A in the scheme, find its body and the matching body B, then join them
        for(Slot slot: slots){

            // The slot name is trimmed before it is compared with the scheme names.
            String slotName = slot.toString().trim();

            for(int i = 0; i < bodiesA.size; i++) {

                String slotNameA;

                if (slotName.equals(bodiesA.get(i))) {

                    for (int j = 0; j < bodies.size; j++) {

                        // A body carrying Box2dUserData gets its slot name from that data only
                        // when the weapon is base_mace or Weapon_head, and is skipped otherwise;
                        // any other body uses its user data's toString as the name.
                        if (bodies.get(j).getUserData() instanceof Box2dUserData) {

                            if(mob.getWeaponName().equals("base_mace") || mob.getWeaponName().equals("Weapon_head")) {
                                slotNameA = ((Box2dUserData) bodies.get(j).getUserData()).getSlotName();
                            }

                            else continue;
                        }
                        else slotNameA = bodies.get(j).getUserData().toString();


                        if (slotNameA.equals(bodiesA.get(i))) {

                            def.enableMotor = false;

                            def.bodyA = bodies.get(j);

                            if(((Box2dAttachment)slot.getAttachment()).getScaleX() < 0){
                            }

                            if(((Box2dAttachment)slot.getAttachment()).getScaleY() < 0){
                            }

                            // Anchors go from scheme pixels to metres: a position of (20, -10)
                            // with a multiplier of 0.7 gives (14, -7), which is then multiplied by
                            // PIXELS_TO_METERS.
                            def.localAnchorA.set(positionsA.get(i).x * multiplier * WorldRenderer.PIXELS_TO_METERS,
                                                 positionsA.get(i).y * multiplier * WorldRenderer.PIXELS_TO_METERS);

                            for (int k = 0; k < bodies.size; k++) {

                                String slotNameB;

                                if (bodies.get(k).getUserData() instanceof Box2dUserData) {

                                    if(mob.getWeaponName().equals("base_mace") || mob.getWeaponName().equals("Weapon_head")) {
                                        slotNameB = ((Box2dUserData) bodies.get(k).getUserData()).getSlotName();
                                    }

                                    else continue;
                                }
                                else slotNameB = bodies.get(k).getUserData().toString();

                                // Body B must match bodiesB[i] and must not be bodyA, so a name
                                // listed on both sides still joins two separate bodies.
                                if (slotNameB.equals(bodiesB.get(i)) && !bodies.get(k).equals(def.bodyA)) {

                                    def.bodyB = bodies.get(k);

                                    if(((Box2dAttachment)slot.getAttachment()).getScaleX() < 0){
                                    }

                                    if(((Box2dAttachment)slot.getAttachment()).getScaleY() < 0){
                                    }

                                    def.localAnchorB.set(positionsB.get(i).x * multiplier * WorldRenderer.PIXELS_TO_METERS,
                                                         positionsB.get(i).y * multiplier * WorldRenderer.PIXELS_TO_METERS);


                                    // Angles are stored in degrees, with x as the upper limit and
                                    // y as the lower: (45, -30) becomes about 0.785 and -0.524
                                    // radians, measured from a reference angle of 0.
                                    if (limits.get(i)) {

                                        def.referenceAngle = 0;
                                        def.enableLimit = true;
                                        def.upperAngle = angles.get(i).x * MathUtils.degreesToRadians;
                                        def.lowerAngle = angles.get(i).y * MathUtils.degreesToRadians;
                                    }
                                    else def.enableLimit = false;

                                    // Joints that involve the mace ball, the chain or a head_0
                                    // slot put both bodies on the mob's weapon draw list, and the
                                    // contains checks keep each body listed only once.
                                    if(slotNameB.equals("ball_mace")){
                                        if(!mob.getWeaponBodiesToDraw().contains(def.bodyA, false))mob.getWeaponBodiesToDraw().add(def.bodyA);
                                        if(!mob.getWeaponBodiesToDraw().contains(def.bodyB, false))mob.getWeaponBodiesToDraw().add(def.bodyB);
                                    }

                                    else if(slotNameB.equals("chain_mace")){
                                        if(!mob.getWeaponBodiesToDraw().contains(def.bodyA, false))mob.getWeaponBodiesToDraw().add(def.bodyA);
                                        if(!mob.getWeaponBodiesToDraw().contains(def.bodyB, false))mob.getWeaponBodiesToDraw().add(def.bodyB);
                                    }

                                    else if(slotNameB.contains("head_0") || slotNameA.contains("head_0")){
                                        if(!mob.getWeaponBodiesToDraw().contains(def.bodyA, false))mob.getWeaponBodiesToDraw().add(def.bodyA);
                                        if(!mob.getWeaponBodiesToDraw().contains(def.bodyB, false))mob.getWeaponBodiesToDraw().add(def.bodyB);
                                    }


                                    // For rigs whose data name contains skeleton, while the mob's
                                    // joint list exists and holds at most 5 joints, each new joint
                                    // has a 30% chance of also going into that list, so the list
                                    // can reach 6 entries. Every other case just creates the
                                    // joint.
                                    if(mob.getSkeleton().getData().getName().toLowerCase().contains("skeleton")){
                                        if(mob.getJointToDestroy() != null){
                                            if(mob.getJointToDestroy().size <= 5){

                                                if(MathUtils.random(1f) < 0.3f){
                                                    mob.getJointToDestroy().add(box2DWorld.createJoint(def));
                                                }
                                                else {
                                                    box2DWorld.createJoint(def);
                                                }
                                            }
                                            else box2DWorld.createJoint(def);
                                        }
                                        else box2DWorld.createJoint(def);
                                    }
                                    else box2DWorld.createJoint(def);

                                    // Stops after the first matching body B, so each matched body
                                    // A gets at most one joint for this entry.
                                    break;
                                }
                            }
                            // Leaves the body-A search after the first name match, whether or not
                            // a body B was found.
                            break;
                        }
                    }
                }
            }
        }
    }
}
