/*
 * Checks two things about level chunks on the shared running game: how LevelLoop reorders and
 * updates a row of MultiChunks around Renatus's position, and that RealChunk.updateBeforeLevel
 * ends its particle warm-up. The first test runs entirely on the render thread with chunks that
 * only count their updates. The second builds the chunk and its pooled effects on the render
 * thread, then runs the warm-up on a separate daemon thread, so a warm-up that never ends fails
 * after ten seconds instead of hanging the build.
 */
package com.peltara.slashem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Levels.LevelPieces.LevelLoop;
import com.peltara.slashem.Levels.LevelPieces.MultiChunk;
import com.peltara.slashem.Levels.LevelPieces.Particles;
import com.peltara.slashem.Levels.LevelPieces.RealChunk;
import com.peltara.slashem.characters.Renatus;
import com.peltara.slashem.screens.MainMenu;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A chapter's chunk row: its loop around Renatus each frame and its particle warm-up before play. */
public class LevelChunksTest {

    /** A multi chunk of one plain chunk, five screens wide, at x, that counts its updates. */
    private static class CountingChunk extends MultiChunk {
        /**
         * Raised only by the update override below, which replaces the chunk's real update, so a
         * test sees exactly how many times the loop called it.
         */
        int updates;

        CountingChunk(float x) {
            super(Array.with(new RealChunk(false, false, false, false, false)), RealChunk.ChunkType.M);
            // Needs the shared asset manager to have the texture loaded, so chunks are built only
            // after GameHarness.start and on the render thread.
            getChunks().first().load(SlashEm.ASSET_MANAGER.get(SlashEm.CIRCLE, Texture.class));
            // The sprite width fixes the chunk width at five screens, which the tests use as the
            // spacing w.
            getChunks().first().getSprite().setSize(MainMenu.WIDTH * 5, 10);
            setPosition(x, 0);
        }

        @Override
        public void update(float delta, Renatus r) {
            updates++;
        }
    }

    @Test
    public void theLoopWrapsEachChunkOnceAndUpdatesEachActiveChunkOnce() {
        GameHarness.start();
        GameHarness.onRenderThread(() -> {
            // Example: a, b and c start at -2w, -w and 0, and Renatus at 3 * WIDTH stands 0.6 of
            // the way into c; after one update the asserts expect c at the front, updated exactly
            // once.
            float w = MainMenu.WIDTH * 5;
            // Renatus near the right end: the two chunks behind him go to the end and stay there
            CountingChunk a = new CountingChunk(-2 * w), b = new CountingChunk(-w), c = new CountingChunk(0);
            Array<MultiChunk> row = Array.<MultiChunk>with(a, b, c);
            new LevelLoop(row).update(1 / 60f, new Renatus(new Vector2(MainMenu.WIDTH * 3, 0)), null);
            assertSame(c, row.first());
            assertEquals(1, c.updates);
            // Renatus near the left end: the last chunk comes to the front, the first is updated once
            CountingChunk d = new CountingChunk(0), e = new CountingChunk(w);
            row = Array.<MultiChunk>with(d, e);
            // Renatus at WIDTH is 0.2 of the way into d, the first of two chunks; the asserts
            // expect e moved in front and d updated once.
            new LevelLoop(row).update(1 / 60f, new Renatus(new Vector2(MainMenu.WIDTH, 0)), null);
            assertSame(e, row.first());
            assertEquals(1, d.updates);
            return null;
        });
    }

    @Test
    public void warmUpEndsForAnEmitterWithAStartDelayOrASmallCap() throws InterruptedException {
        GameHarness.start();
        RealChunk chunk = GameHarness.onRenderThread(() -> {
            ParticleEffect effect = new ParticleEffect();
            effect.load(Gdx.files.internal("particles/levels/chunk.aleshka"), Gdx.files.internal("particles/levels"));
            // Both effects come from this pool, built on one loaded effect file.
            ParticleEffectPool pool = new ParticleEffectPool(effect, 2, 2);
            RealChunk c = new RealChunk(true, false, false, false, false);
            // smoke_h_03 gets an active start delay with a low of 200 and a cap of 200; smoke_h_02
            // has its delay off and a cap of only 20. Either setting could keep a warm-up from
            // reaching a target.
            for (String name : new String[]{"smoke_h_03", "smoke_h_02"}) {
                Particles p = new Particles(name, new Vector2());
                ParticleEffectPool.PooledEffect pooled = pool.obtain();
                for (ParticleEmitter e : pooled.getEmitters()) {
                    e.getDelay().setActive(name.equals("smoke_h_03"));
                    e.getDelay().setLow(200);
                    e.setMaxParticleCount(name.equals("smoke_h_02") ? 20 : 200);
                }
                p.setEmitter(pooled);
                c.getParticles().add(p);
            }
            return c;
        });
        // Off the render thread, so join can time out and the test can fail rather than block.
        Thread warmUp = new Thread(() -> chunk.updateBeforeLevel(1 / 60f), "warm-up");
        warmUp.setDaemon(true);
        warmUp.start();
        warmUp.join(10000);
        assertFalse("the warm-up never ends", warmUp.isAlive());
        for (Particles p : chunk.getParticles()) {
            for (ParticleEmitter e : p.getEmitter().getEmitters()) {
                if (e.getName().equals(p.getName())) {
                    // Each effect's emitter whose name matches its Particles name must hold at
                    // least half of the smaller of p.max and its cap; for smoke_h_02 with p.max of
                    // 20 or more, that is at least 10.
                    assertTrue(p.getName(), e.getActiveCount() >= Math.min(p.max, e.getMaxParticleCount()) / 2);
                }
            }
        }
    }
}
