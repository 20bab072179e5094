/*
 * Checks three round rules against the shared game: ShiningController turning shining off once a
 * mob group's batch is complete, a mob started to the left of Renatus ending on his right, and
 * InteractionController moving its aim off a dead mob. The first two build a World and controllers
 * directly on the render thread. The third starts chapter 1 through Chapter1Test's helpers and
 * reaches private fields by reflection. After each test, ChaptersTest's teardown leaves any round
 * that was entered.
 */
package com.peltara.slashem;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.peltara.slashem.Controllers.BeatController;
import com.peltara.slashem.Controllers.InteractionController;
import com.peltara.slashem.Controllers.MobSpawner;
import com.peltara.slashem.Controllers.RenatusController;
import com.peltara.slashem.Controllers.ShiningController;
import com.peltara.slashem.Utils.MobGroup;
import com.peltara.slashem.Utils.SpawnEntry;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.MobDescriptor;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.World;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;

import static com.peltara.slashem.Chapter1Test.field;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules of a round that the mobs, their spawning and the strikes rest on. */
public class RoundRulesTest {

    @After
    public void leaveRound() {
        // Runs after every test, including the two that never enter a chapter.
        new ChaptersTest().leaveRound();
    }

    @Test
    public void shiningIsTurnedOffWhenTheGroupsBatchRunsOut() {
        GameHarness.start();
        assertFalse(GameHarness.onRenderThread(() -> {
            RenatusController rc = new RenatusController(new World(), new BeatController(90));
            Array<MobDescriptor> descriptors = new Array<>();
            descriptors.add(new MobDescriptor());
            MobGroup group = new MobGroup(descriptors, 1, 1);
            // a new group and its empty beat, then every mob of its one batch
            group.spawn();
            group.spawn();
            // Each pass spawns one mob and removes one, until the first batch reports itself
            // complete.
            while (!group.getFirstBatch().isComplete()) {
                group.spawn();
                group.remove();
            }
            Array<SpawnEntry> entries = new Array<>();
            for (int i = 0; i < 3; i++) {
                entries.add(new SpawnEntry(false, 1, false));
            }
            // Turned on first, so the assertFalse on getShining shows that this update turned it
            // off.
            rc.setShining(true, 1);
            new ShiningController(rc).update(entries, group);
            return rc.getShining();
        }));
    }

    @Test
    public void aMobFromTheLeftWalksToItsSpotInFrontOfRenatus() {
        GameHarness.start();
        float[] x = GameHarness.onRenderThread(() -> {
            BeatController beat = new BeatController(90);
            World world = new World();
            Renatus r = world.getFaust();
            RenatusController rc = new RenatusController(world, beat);
            Mob mob = new Mob();
            // The mob starts 300 units to the left of Renatus, at his height.
            mob.init(r.getPosition().x - 300, r.getPosition().y, Mob.HUMANOID);
            // An animation state over an empty SkeletonData with one looping, timeline-free
            // animation lets mob.update run without a loaded skeleton.
            mob.animationState = new AnimationState(new AnimationStateData(new SkeletonData()));
            mob.animationState.setAnimation(0, new Animation("1h_Ru", new Array<>(), 1), true);
            // 300 steps of 0.02 s, six seconds of game time.
            for (int i = 0; i < 300; i++) {
                mob.update(0.02f, r, beat, rc);
            }
            // Both positions are returned so that the comparison runs on the test thread.
            return new float[] {mob.getPosition().x, r.getPosition().x};
        });
        // Renatus faces right, so the mob's spot lies on his right
        assertTrue(x[0] + " > " + x[1], x[0] > x[1]);
    }

    @Test
    public void aStrikeAimsAtTheFirstLiveMobAfterADeadOne() {
        SlashEm game = GameHarness.start();
        GameScreen screen = Chapter1Test.startChapter(game, 1, Chapter1Test.TRACK, SlashEm.GAME_FROM.CHOOSE);
        // Waits up to 60 s for the chapter to reach the running state before the controllers are
        // touched.
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 60);
        // no tempo is tapped, so no mob comes; three far away mobs, the one aimed at dead
        Mob[] aimed = GameHarness.onRenderThread(() -> {
            InteractionController ic = field(screen, "interactionController");
            Array<Mob> mobs = ((MobSpawner) field(screen, "spawner")).getMobController().getMobs();
            Renatus r = field(screen, "renatus");
            Mob[] m = new Mob[3];
            for (int i = 0; i < 3; i++) {
                m[i] = new Mob();
                // 2000 units to the right of Renatus at his height.
                m[i].init(r.getPosition().x + 2000, r.getPosition().y, Mob.HUMANOID);
            }
            m[0].kill();
            // Added to the controller's own live list so the interaction controller sees them.
            mobs.addAll(m);
            Field f = InteractionController.class.getDeclaredField("mob");
            f.setAccessible(true);
            // The aim is set by reflection to the dead mob; update(0) must then move it to m[1],
            // the first live mob after it.
            f.set(ic, m[0]);
            ic.update(0);
            Mob now = (Mob) f.get(ic);
            // The aim is cleared and the list emptied so the test mobs are gone before later
            // frames and the teardown.
            f.set(ic, null);
            mobs.clear();
            return new Mob[] {m[1], now};
        });
        assertSame(aimed[0], aimed[1]);
    }
}
