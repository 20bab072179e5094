/*
 * Spawns, animates and draws Spine objects, with the timing taken from the first entry of the
 * object list. load reads skeleton data for each SPINE object and, for an object named hand, keeps
 * its spawn settings. On a timer, update adds an instance with a random skin and a random
 * animation. draw advances, places and renders every active instance at the camera's x position.
 * Every spawned instance is built from the first skeleton data and one shared AnimationStateData,
 * so load must run before update.
 */
package com.peltara.slashem.Renderers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.GameObject;
import com.peltara.slashem.Levels.GameObjectType;
import com.peltara.slashem.Utils.Proportionizor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class GameObjectRenderer implements Renderer{

    private Array<GameObject> gameObjects;
    /**
     * Holds skeleton data for each SPINE object in load order; spawned instances use only the
     * first entry.
     */
    private Array<SkeletonData> skeletonDatum;
    private Array<GameObject> activeObjects;
    /**
     * Reassigned for each SPINE object, but always built from the first skeleton data.
     */
    private AnimationStateData animationStateData;

    int animationCount;
    int maxOnScreen;
    float timeBetweenSpawn;

    boolean timerSet = false;
    /**
     * Static, so the spawn timer is shared by every instance of this class.
     */
    static long tStart;
    int max;
    int differentiator = 1;
    int setMaxCount = 0;

    String[] skinNames;

    OrthographicCamera camera;
    private SpriteBatch spriteBatch;
    private SkeletonRenderer skeletonRenderer;

    public GameObjectRenderer(Array<GameObject> gameObjects, OrthographicCamera camera, SpriteBatch spriteBatch){

        skeletonDatum = new Array<SkeletonData>();
        activeObjects = new Array<GameObject>();
        this.gameObjects = gameObjects;
        this.camera = camera;
        this.spriteBatch = spriteBatch;
        skeletonRenderer = new SkeletonRenderer();

    }

    @Override
    public void load(AssetManager assetManager) {

        setMaxCount = 0;

        for(GameObject go : gameObjects){
            if(go.getType().equals(GameObjectType.SPINE)){

                TextureAtlas atlas = assetManager.get(go.getAtlasPath(), TextureAtlas.class);
                SkeletonJson skeletonJson = new SkeletonJson(atlas);
                skeletonDatum.add(skeletonJson.readSkeletonData(Gdx.files.internal(go.getSkeletonPath())));
                animationStateData = new AnimationStateData(skeletonDatum.get(0));

                if(go.getName().equals("hand")){

                    animationCount = go.getAnimationCount();
                    skinNames = go.getSkinNames();
                    maxOnScreen = go.getMaxOnScreen();
                    timeBetweenSpawn = go.getTimeBetweenSpawn();

                }
            }
        }
    }

    @Override
    public void draw(float delta) {

        for(GameObject go : activeObjects){

            // The test looks at the first configured object, not at go, so either every active
            // object gets this handling or none does.
            if(gameObjects.get(0).getName().equals("hand")){

                go.getAnimationState().update(delta);
                go.getAnimationState().apply(go.getSkeleton());
                go.getSkeleton().updateWorldTransform();

                go.getAnimationState().setTimeScale(0.8f);

                // This sets the root scale on the SkeletonData shared by all instances, so it
                // takes effect when a skeleton is set to its setup pose, as addGameObjectHand
                // does.
                go.getSkeleton().getData().findBone("root").setScaleX(Proportionizor.calculatePixelValWidth(1.2f));
                go.getSkeleton().getData().findBone("root").setScaleY(Proportionizor.calculatePixelValWidth(1.2f));

                go.getSkeleton().setX(camera.position.x);
                go.getSkeleton().setY(0);
            }

            skeletonRenderer.draw(spriteBatch, go.getSkeleton());
        }
    }

    public void update(){

        if(!timerSet && gameObjects.get(0).getName().equals("hand")){
            tStart = System.currentTimeMillis();
            timerSet = true;
        }


        if(gameObjects.get(0).getName().equals("hand")){

            // Elapsed milliseconds times 0.01 give tenths of a second, so a setting of 15 fires
            // after 1500 ms.
            if(0.01f*(System.currentTimeMillis() - tStart) > gameObjects.get(0).getTimeBetweenSpawn()){

                // A spawn happens while at most 10 objects are active, so up to 11 can be live;
                // above that, each tick removes the oldest object only once its track 0 has
                // cleared.
                if(activeObjects.size <= 10){

                    addGameObjectHand();
                }

                else {

                        if(activeObjects.size > 10 && activeObjects.get(0).getAnimationState().getCurrent(0) == null){
                            activeObjects.removeIndex(0);
                        }
                }

                // The timer restarts after every tick, whether that tick spawned an object,
                // removed one, or did neither.
                tStart = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void dispose() {

    }

    private void addGameObjectHand(){

        GameObject go = new GameObject();

        go.setAnimationState(new AnimationState(animationStateData));
        go.setSkeleton(new Skeleton(skeletonDatum.get(0)));


        go.getSkeleton().setSkin(randomSkinName());
        go.getSkeleton().setToSetupPose();

        go .getSkeleton().setX(camera.position.x);
        go.getSkeleton().setY(0);

        // MathUtils.random(int) includes its upper bound, so size - 1 can pick any animation
        // index.
        int rand = MathUtils.random(go.getSkeleton().getData().getAnimations().size - 1);

        go.getAnimationState().setAnimation(0, go.getSkeleton().getData().getAnimations().get(rand), false);
        // The animation does not loop and its track ends at its own duration, so track 0 clears
        // once it has played and update can then drop the object.
        go.getAnimationState().getCurrent(0).setTrackEnd(go.getAnimationState().getCurrent(0).getAnimation().getDuration());

        activeObjects.add(go);
    }

    private String randomSkinName(){

        // Inclusive bound again, so any skin can be picked; skinNames must not be empty.
        int rand = MathUtils.random(skinNames.length -1);

        return skinNames[rand];
    }
}
