/*
 * Plays chapters that have code of their own and checks, mostly by reflection, their sounds,
 * particle emitters, physics joints, shader and GL programs. play enters a chapter through
 * Chapter1Test's helpers, taps the tempo and waits for a first mob; several tests then fight with
 * Chapter1Test.fight until the mob they need has been killed. The @After method leaves any running
 * GameScreen the way the exit confirmation does, stopping its music and disposing it, so a later
 * test's round is not ended by the previous track. Every test reaches the game again through
 * GameHarness.start.
 */
package com.peltara.slashem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.peltara.slashem.Controllers.MobSpawner;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Levels.LevelPieces.MultiChunk;
import com.peltara.slashem.Levels.LevelPieces.RealChunk;
import com.peltara.slashem.Renderers.MobRenderer;
import com.peltara.slashem.Renderers.ParticleRenderer;
import com.peltara.slashem.Renderers.WorldRenderer;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.Utils.ScoreCounter;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.GameScreen;
import com.peltara.slashem.screens.MainMenu;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import static com.peltara.slashem.Chapter1Test.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Chapters with code of their own, each started as "start chapter" does and played for a while. */
public class ChaptersTest {

    /** Starts chapter n with the given track, taps the tempo and waits until a mob came. */
    static GameScreen play(int n, String track) {
        // Enters the chapter as "start chapter" does; tapTempo(500) sets 60000 / 500 = 120 beats
        // per minute.
        GameScreen screen = Chapter1Test.startChapter(GameHarness.start(), n, track, SlashEm.GAME_FROM.STORY);
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 60);
        Chapter1Test.tapTempo(500);
        MobSpawner spawner = field(screen, "spawner");
        // Returns once the spawner has at least one active mob.
        GameHarness.waitUntil(() -> spawner.getActiveMobs().size > 0, 20);
        return screen;
    }

    /** Leaves the round as the exit confirmation does, so its track cannot end a later test's round. */
    @After
    public void leaveRound() {
        SlashEm game = GameHarness.start();
        // Runs leave on the render thread, where screens are changed.
        GameHarness.onRenderThread(() -> leave(game));
    }

    /** Leaves the round on the render thread. */
    private static Void leave(SlashEm game) throws ReflectiveOperationException {
        // Only a GameScreen is left; any other screen stays as it is.
        if (game.getScreen() instanceof GameScreen) {
            GameScreen old = (GameScreen) game.getScreen();
            ((Music) field(old, "music")).stop();
            GameScreen.player.stopAllGameSounds();
            // The menu becomes current before the old screen is disposed, so the disposed screen
            // is no longer the one shown.
            game.setScreen(new MainMenu(game));
            // The method is private, so it is reached by reflection; a failure propagates as a
            // ReflectiveOperationException.
            Method dispose = GameScreen.class.getDeclaredMethod("disposeWithoutLosingInput");
            dispose.setAccessible(true);
            dispose.invoke(old);
        }
        return null;
    }

    private static GameScreen play(int n) {
        return play(n, Chapter1Test.TRACK);
    }

    private static ParticleRenderer particles(GameScreen screen) {
        // The particle renderer belongs to the level renderer inside the world renderer.
        return ((WorldRenderer) field(screen, "renderer")).getLevelRenderer().getParticleRenderer();
    }

    @Test
    public void chapterThreeWaterfallPlaysItsOwnPanSound() {
        GameScreen screen = play(3);
        // Chapter three loads its own pan sound into the static Level.soundLoader.
        assertNotNull(field(Level.soundLoader, "panLevel2"));
        Level level = field(screen, "level");
        // Passes once any chunk of the loaded level has its isPlaying flag set.
        GameHarness.waitUntil(() -> {
            for (RealChunk c : level.getLoadedLevel().getChunks()) {
                if ((Boolean) field(c, "isPlaying")) return true;
            }
            return false;
        }, 10);
    }

    @Test
    public void chapterFiveDropsStartRightOfTheEdgeAndStepsSound() {
        GameScreen screen = play(5);
        OrthographicCamera cam = ((WorldRenderer) field(screen, "renderer")).getCam();
        GameHarness.sleep(1000);
        GameHarness.onRenderThread(() -> {
            for (ParticleEmitter e : (Array<ParticleEmitter>) field(particles(screen), "emitters")) {
                if (e.getName().startsWith("drops")) {
                    // Every emitter named "drops..." must sit 100 proportional pixels right of the
                    // view's left edge, within 60, where the left edge is cam.position.x -
                    // viewportWidth / 2.
                    assertEquals(cam.position.x - cam.viewportWidth / 2 + Proportionizor.calculatePixelValWidth(100), e.getX(), 60);
                }
            }
            return null;
        });
        // The footstep sound step_01 is among Renatus's loaded sounds in this chapter.
        assertTrue(((ObjectMap<String, ?>) field(Level.soundLoader, "renatusSounds")).containsKey("step_01"));
    }

    @Test
    public void chapterSevenSplashesAtRenatusFeet() {
        GameScreen screen = play(7);
        Renatus r = field(screen, "renatus");
        // Passes once Renatus has any effect running.
        GameHarness.waitUntil(() -> r.effects.size > 0, 20);
    }

    @Test
    public void chapterEightLeavesUseTheirOwnEmitters() {
        GameScreen screen = play(8);
        Renatus r = field(screen, "renatus");
        // Passes once Renatus's own emitter array is not empty.
        GameHarness.waitUntil(() -> r.renatusEmitter.size > 0, 30);
    }

    @Test
    public void chapterNineIsEndlessAndWarmsEveryEmitter() {
        GameScreen screen = play(9);
        Level level = field(screen, "level");
        for (MultiChunk mc : level.getLoadedLevel().getMultiChunks()) {
            // Every multi chunk of chapter nine holds exactly two chunks.
            assertEquals(2, mc.getChunks().size);
        }
        GameHarness.onRenderThread(() -> {
            for (ParticleEmitter e : (Array<ParticleEmitter>) field(particles(screen), "emitters")) {
                // Soon after the first mob, each emitter already has 34 or more active particles,
                // so none starts from empty; the emitter's name labels a failure.
                assertTrue(e.getName(), e.getActiveCount() >= 34);
            }
            return null;
        });
    }

    @Test
    public void chapterTwelveBlendsThroughItsShader() {
        GameScreen screen = play(12);
        ShaderProgram shader = field(field(screen, "renderer"), "shader");
        // The chapter's shader must have compiled.
        assertTrue(shader.isCompiled());
        // Three seconds of frames are drawn through the shader before the round is left.
        GameHarness.sleep(3000);
    }

    @Test
    public void chapterFourteenSpawnsParticlesFromTheLeftEdge() {
        GameScreen screen = play(14);
        OrthographicCamera cam = ((WorldRenderer) field(screen, "renderer")).getCam();
        GameHarness.sleep(1000);
        GameHarness.onRenderThread(() -> {
            for (ParticleEmitter e : (Array<ParticleEmitter>) field(particles(screen), "emitters")) {
                // Every emitter sits at the view's left edge, within 60.
                assertEquals(cam.position.x - cam.viewportWidth / 2, e.getX(), 60);
            }
            return null;
        });
    }

    @Test
    public void chapterSeventeenShowsItsSkyAndReachesTheScore() {
        // A 12-second cut lets the round end within the 40 waited below.
        GameScreen screen = play(17, Chapter1Test.shortTrack(12));
        Level level = field(screen, "level");
        // Chapter seventeen's static background has its gradient set.
        assertNotNull(level.getLoadedLevel().getStaticChunk().getGradient());
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_LEVEL_END, 40);
    }

    @Test
    public void chapterEightMobLeavesAreDrawnAndFreed() {
        // Started by hand instead of through play, so particlesOff is set before the tempo is
        // tapped.
        GameScreen screen = Chapter1Test.startChapter(GameHarness.start(), 8, Chapter1Test.TRACK, SlashEm.GAME_FROM.STORY);
        GameHarness.waitUntil(() -> GameScreen.state == GameScreen.GAME_RUNNING, 60);
        // mobs that come while Renatus stands in the u01 stretch strew leaves as they attack
        GameHarness.onRenderThread(() -> ((Renatus) field(screen, "renatus")).particlesOff = true);
        Chapter1Test.tapTempo(500);
        // The mob renderer's levelPooledEffects array is read once and then watched from the test
        // thread.
        Array<ParticleEffectPool.PooledEffect> leaves = field(((WorldRenderer) field(screen, "renderer")).getMobRenderer(), "levelPooledEffects");
        // Passes when any pooled leaf effect has live particles in its first emitter.
        GameHarness.waitUntil(() -> {
            for (ParticleEffectPool.PooledEffect e : leaves) {
                if (e.getEmitters().first().getActiveCount() > 0) return true;
            }
            return false;
        }, 30);
        // The array must then empty within 5, showing the finished effects were taken out.
        GameHarness.waitUntil(() -> leaves.size == 0, 5);
    }

    @Test
    public void chapterEightSoldierArmJointSwingsFree() {
        GameScreen screen = play(8);
        WorldRenderer renderer = field(screen, "renderer");
        Array<Joint> joints = new Array<>();
        long end = System.currentTimeMillis() + 60000;
        // Fights for one more kill at a time, for up to 60 seconds, until the Box2D world holds a
        // joint whose body B has the user data "Unarmed".
        while (joints.size == 0 && System.currentTimeMillis() < end) {
            Chapter1Test.fight(screen, ScoreCounter.getMobsKilled() + 1, 10);
            GameHarness.onRenderThread(() -> {
                Array<Joint> all = new Array<>();
                renderer.getWorldBox2D().getJoints(all);
                for (Joint j : all) {
                    if ("Unarmed".equals(j.getBodyB().getUserData())) joints.add(j);
                }
                return null;
            });
        }
        assertTrue("a soldier fell as a ragdoll", joints.size > 0);
        // the scheme's arm joint has no angle limit, unlike the head joint before it
        assertFalse(GameHarness.onRenderThread(() -> ((RevoluteJoint) joints.first()).isLimitEnabled()));
    }

    @Test
    public void chapterSixteenBatWispGoesWithTheFadedBat() {
        GameScreen screen = play(16);
        MobRenderer mobs = ((WorldRenderer) field(screen, "renderer")).getMobRenderer();
        // -1 means no dead bat has been seen yet.
        AtomicInteger bat = new AtomicInteger(-1);
        // a killed bat stays in deadMobs only for the 20 frames of its fade, so it is looked for each frame
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (Mob m : (Array<Mob>) field(mobs, "deadMobs")) {
                    if (m.getMobTypeString().equals("FLYING")) bat.set(m.id);
                }
                // The runnable posts itself again for the next frame until a dead FLYING mob has
                // been recorded or this round is no longer the current screen.
                if (bat.get() < 0 && GameHarness.start().getScreen() == screen) Gdx.app.postRunnable(this);
            }
        });
        long end = System.currentTimeMillis() + 60000;
        while (bat.get() < 0 && System.currentTimeMillis() < end) {
            // Meanwhile the test thread fights for one more kill at a time, for up to 60 seconds.
            Chapter1Test.fight(screen, ScoreCounter.getMobsKilled() + 1, 10);
        }
        assertTrue("a bat was killed", bat.get() >= 0);
        // The id list kept by the mob renderer's mobParticles.
        Array<Integer> ids = field(field(mobs, "mobParticles"), "mobIds");
        // the bat fades out in 20 frames; its wisp then finishes its emission and leaves
        GameHarness.waitUntil(() -> !ids.contains(bat.get(), false), 10);
    }

    @Test
    public void chapterTwelveLeavesWithItsRendererReleased() {
        GameScreen screen = play(12);
        WorldRenderer renderer = field(screen, "renderer");
        GameHarness.onRenderThread(() -> {
            // Collects the GL program handles of the renderer's shader, the font batch's shader
            // and the shaders of the two shape renderers, one of them inside the Box2D debug
            // renderer.
            int[] programs = {
                ((ShaderProgram) field(renderer, "shader")).getHandle(),
                ((SpriteBatch) field(renderer, "fontBatch")).getShader().getHandle(),
                ((ImmediateModeRenderer20) ((ShapeRenderer) field(renderer, "shapeR")).getRenderer()).getShader().getHandle(),
                ((ImmediateModeRenderer20) ((ShapeRenderer) field((Box2DDebugRenderer) field(renderer, "box2DDebugRenderer"), "renderer")).getRenderer()).getShader().getHandle()};
            // leave runs inside the same render-thread call, so the checks follow the disposal
            // directly.
            leave(GameHarness.start());
            for (int p : programs) {
                // glIsProgram returning false shows each program was deleted when the round was
                // left.
                assertFalse("program " + p + " released", Gdx.gl20.glIsProgram(p));
            }
            return null;
        });
    }
}
