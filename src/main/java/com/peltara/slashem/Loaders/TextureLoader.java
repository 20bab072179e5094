/*
 * Queues, and later releases, the images, atlases and particle effects that one level uses, spread
 * across two asset managers. The constructor runs five passes with load set to true. Each pass
 * walks part of the Level and calls load on each path it finds: chunks and their gradient and
 * patch images, the static chunk, game objects, spine head atlases, fixed screen atlases,
 * character and mob atlases, and particle effects. dispose runs the same five passes with false,
 * so each path queued earlier receives a matching unload. Level images and animation atlases go to
 * ASSET_MANAGER on iOS and to EXTERNAL_ASSET_MANAGER elsewhere, while all other assets always use
 * ASSET_MANAGER.
 */
package com.peltara.slashem.Loaders;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.peltara.slashem.Levels.GameObject;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Levels.LevelPieces.RealChunk;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.characters.MobDescriptor;
import com.peltara.slashem.screens.GameScreen;

public class TextureLoader {

	/**
	 * Source of every level-specific path here. It is set once by the constructor and read again
	 * by dispose, so its chunks and descriptors must still describe the same assets when dispose
	 * runs.
	 */
	private Level level;
	
	/**
	 * Only queues the assets; none is usable until the asset manager has worked through its queue.
	 * The first pass rewrites chunk paths in place, so constructing this loader changes the Level
	 * passed in.
	 */
	public TextureLoader(Level level) {
		this.level = level;
		
		loadWorldTextures(true);
		loadWorldObjects(true);
		loadTextures(true);
		loadAnimations(true);
		loadParticles(true);
		
	}
	
	/**
	 * Public, unlike the other passes, and covers assets whose paths are fixed constants rather
	 * than level data. On unload the first four paths are released unconditionally, while the
	 * start animation atlases are guarded.
	 */
	public void loadTextures(boolean load) {
		if (load) {
			SlashEm.ASSET_MANAGER.load("images/effects/damage_effect.atlas", TextureAtlas.class);
			SlashEm.ASSET_MANAGER.load(GameScreen.HIGHSCORE_ATLAS, TextureAtlas.class);
			SlashEm.ASSET_MANAGER.load(GameScreen.STARS_ATLAS, TextureAtlas.class);
			SlashEm.ASSET_MANAGER.load(GameScreen.YOU_DEAD, Texture.class);
			SlashEm.ASSET_MANAGER.load(GameScreen.START_ANIMATION_ATLAS_1, TextureAtlas.class);
			SlashEm.ASSET_MANAGER.load(GameScreen.START_ANIMATION_ATLAS_2, TextureAtlas.class);
			SlashEm.ASSET_MANAGER.load(GameScreen.START_ANIMATION_ATLAS_3, TextureAtlas.class);
		} else {
			SlashEm.ASSET_MANAGER.unload("images/effects/damage_effect.atlas");
			SlashEm.ASSET_MANAGER.unload(GameScreen.HIGHSCORE_ATLAS);
			SlashEm.ASSET_MANAGER.unload(GameScreen.STARS_ATLAS);
			SlashEm.ASSET_MANAGER.unload(GameScreen.YOU_DEAD);
			
			// The three start-level atlases are treated as a group. Only the left atlas is
			// checked, loaded or still queued, and all three are unloaded on that basis.
			if (SlashEm.ASSET_MANAGER.contains(GameScreen.START_ANIMATION_ATLAS_1)) {
				SlashEm.ASSET_MANAGER.unload(GameScreen.START_ANIMATION_ATLAS_1);
				SlashEm.ASSET_MANAGER.unload(GameScreen.START_ANIMATION_ATLAS_2);
				SlashEm.ASSET_MANAGER.unload(GameScreen.START_ANIMATION_ATLAS_3);
			}
		}
	}
	
	private void loadAnimations(boolean load) {
		// Animation atlases use the same platform split as the world textures but get no
		// resolution folder, so the paths from the level and descriptors are used unchanged.
		if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
			if (load) {
				SlashEm.ASSET_MANAGER.load(level.getRenatusAtlasPath(), TextureAtlas.class);
				// One atlas per mob descriptor. Two descriptors naming the same path produce two
				// load calls, which the unload loop below matches one for one.
				for (MobDescriptor descr : level.getMobDescriptors()) {
					SlashEm.ASSET_MANAGER.load(descr.getMobAtlasPath(), TextureAtlas.class);
				}
			} else {
				SlashEm.ASSET_MANAGER.unload(level.getRenatusAtlasPath());
				for (MobDescriptor descr : level.getMobDescriptors()) {
					SlashEm.ASSET_MANAGER.unload(descr.getMobAtlasPath());
				}
			}
		} else {
			if (load) {
				SlashEm.EXTERNAL_ASSET_MANAGER.load(level.getRenatusAtlasPath(), TextureAtlas.class);
				for (MobDescriptor descr : level.getMobDescriptors()) {
					SlashEm.EXTERNAL_ASSET_MANAGER.load(descr.getMobAtlasPath(), TextureAtlas.class);
				}
			} else {
				SlashEm.EXTERNAL_ASSET_MANAGER.unload(level.getRenatusAtlasPath());
				for (MobDescriptor descr : level.getMobDescriptors()) {
					SlashEm.EXTERNAL_ASSET_MANAGER.unload(descr.getMobAtlasPath());
				}
			}
		}
	}
	
	/**
	 * With load true, each image path is redirected into a resolution folder when RES is MED or
	 * LOW, then queued with .png appended. With load false, the same paths are rebuilt and
	 * unloaded.
	 */
	private void loadWorldTextures(boolean load) {
		if (load) {
			String path;
			for (RealChunk rc : level.getLoadedLevel().getChunks()) {
				// Redirect the chunk texture to the folder of the current resolution
				if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
					// Worked example: on iOS at MED, a chunk path images/forest/c1 becomes
					// images_med/images/forest/c1, and images_med/images/forest/c1.png is queued.
					// Any RES other than MED or LOW leaves the path alone. String.replace swaps
					// every occurrence of images, not only the leading one.
					if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
						// The rewritten path is stored back into the chunk with setPath. Later
						// readers of rc.getPath() see the resolution folder, and so does the
						// dispose pass, which unloads it as it is.
						rc.setPath(rc.getPath().replace("images", "images_med" + "/" + "images"));
					} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
						rc.setPath(rc.getPath().replace("images", "images_low" + "/" + "images"));
					}
					// The chunk path carries no extension; .png is added only when handing it to
					// the asset manager.
					SlashEm.ASSET_MANAGER.load(rc.getPath() + ".png", Texture.class);
				} else {
					// Non-iOS builds use a flatter layout: images/forest/c1 at LOW becomes
					// images_low/forest/c1, queued on EXTERNAL_ASSET_MANAGER as
					// images_low/forest/c1.png.
					if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
						rc.setPath(rc.getPath().replace("images", "images_med"));
					} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
						rc.setPath(rc.getPath().replace("images", "images_low"));
					}
					SlashEm.EXTERNAL_ASSET_MANAGER.load(rc.getPath() + ".png", Texture.class);
				}
				
				// Gradient and patch paths are rewritten into the local variable only. The chunk
				// keeps their original paths, so the unload pass has to repeat the same rewrite to
				// reach the queued name.
				if (rc.hasGradient()) {
					path = rc.getGradient().getPath();
					if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med" + "/" + "images");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low" + "/" + "images");
						}
						SlashEm.ASSET_MANAGER.load(path + ".png", Texture.class);
					} else {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low");
						}
						SlashEm.EXTERNAL_ASSET_MANAGER.load(path + ".png", Texture.class);
					}
				}
				
				if (rc.hasPatch()) {
					path = rc.getPatch().getPath();
					if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med" + "/" + "images");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low" + "/" + "images");
						}
						SlashEm.ASSET_MANAGER.load(path + ".png", Texture.class);
					} else {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low");
						}
						SlashEm.EXTERNAL_ASSET_MANAGER.load(path + ".png", Texture.class);
					}
				}
			}
			
			// The static chunk and its optional gradient get the same platform and resolution
			// rewrite as the regular chunks, again without storing it back.
			if (level.getLoadedLevel().isHasStatic()) {
				path = level.getLoadedLevel().getStaticChunk().getPath();
				if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
					if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
						path = path.replace("images", "images_med" + "/" + "images");
					} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
						path = path.replace("images", "images_low" + "/" + "images");
					}
					SlashEm.ASSET_MANAGER.load(path + ".png", Texture.class);
				} else {
					if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
						path = path.replace("images", "images_med");
					} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
						path = path.replace("images", "images_low");
					}
					SlashEm.EXTERNAL_ASSET_MANAGER.load(path + ".png", Texture.class);
				}
				if (level.getLoadedLevel().getStaticChunk().isHasGradient()) {
					path = level.getLoadedLevel().getStaticChunk().getGradient().getPath();
					if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med" + "/" + "images");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low" + "/" + "images");
						}
						SlashEm.ASSET_MANAGER.load(path + ".png", Texture.class);
					} else {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low");
						}
						SlashEm.EXTERNAL_ASSET_MANAGER.load(path + ".png", Texture.class);
					}
				}
			}
			
		} else {
			// Unloading relies on the platform type and SlashEm.RES being unchanged since the load
			// pass. Otherwise the rebuilt gradient, patch and static names differ from the ones
			// that were queued.
			String path;
			for (RealChunk rc : level.getLoadedLevel().getChunks()) {
				// The chunk already holds the path that the load pass rewrote and queued.
				if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
					SlashEm.ASSET_MANAGER.unload(rc.getPath() + ".png");
				} else {
					SlashEm.EXTERNAL_ASSET_MANAGER.unload(rc.getPath() + ".png");
				}
				
				// Rebuilt from the untouched gradient path, e.g. images/sky/g1 on a non-iOS build
				// at MED gives images_med/sky/g1.png, the same name the load pass queued.
				if (rc.hasGradient()) {
					path = rc.getGradient().getPath();
					if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med" + "/" + "images");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low" + "/" + "images");
						}
						SlashEm.ASSET_MANAGER.unload(path + ".png");
					} else {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low");
						}
						SlashEm.EXTERNAL_ASSET_MANAGER.unload(path + ".png");
					}
				}
				
				if (rc.hasPatch()) {
					path = rc.getPatch().getPath();
					if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med" + "/" + "images");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low" + "/" + "images");
						}
						SlashEm.ASSET_MANAGER.unload(path + ".png");
					} else {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low");
						}
						SlashEm.EXTERNAL_ASSET_MANAGER.unload(path + ".png");
					}
				}
			}
			
			// Same rewrite as the load pass for the static chunk and its gradient, so each unload
			// names the file queued earlier.
			if (level.getLoadedLevel().isHasStatic()) {
				path = level.getLoadedLevel().getStaticChunk().getPath();
				if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
					if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
						path = path.replace("images", "images_med" + "/" + "images");
					} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
						path = path.replace("images", "images_low" + "/" + "images");
					}
					SlashEm.ASSET_MANAGER.unload(path + ".png");
				} else {
					if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
						path = path.replace("images", "images_med");
					} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
						path = path.replace("images", "images_low");
					}
					SlashEm.EXTERNAL_ASSET_MANAGER.unload(path + ".png");
				}
				if (level.getLoadedLevel().getStaticChunk().isHasGradient()) {
					path = level.getLoadedLevel().getStaticChunk().getGradient().getPath();
					if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med" + "/" + "images");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low" + "/" + "images");
						}
						SlashEm.ASSET_MANAGER.unload(path + ".png");
					} else {
						if (SlashEm.RES.equals(SlashEm.RES_SIZE.MED)) {
							path = path.replace("images", "images_med");
						} else if (SlashEm.RES.equals(SlashEm.RES_SIZE.LOW)) {
							path = path.replace("images", "images_low");
						}
						SlashEm.EXTERNAL_ASSET_MANAGER.unload(path + ".png");
					}
				}
			}
		}
	}
	
	/**
	 * Game objects and spine head atlases always use ASSET_MANAGER and never get a resolution
	 * folder, whatever the platform.
	 */
	private void loadWorldObjects(boolean load) {
		if (load) {
			if (level.hasGameObjects()) {
				for (GameObject go : level.getGameObjects()) {
					// The type's string form is lowercased before the check, so spine in any
					// letter case selects the atlas. Every other object loads its picture path
					// with .png appended.
					if (go.getType().toString().toLowerCase().contains("spine")) {
						SlashEm.ASSET_MANAGER.load(go.getAtlasPath(), TextureAtlas.class);
					} else {
						SlashEm.ASSET_MANAGER.load(go.getPicturePath() + ".png", Texture.class);
					}
				}
			}
			
			if (level.getLoadedLevel().isHasSpineObjects()) {
				// The light and torch atlases are each optional; a null path is skipped both here
				// and in the unload branch.
				if (level.getLoadedLevel().getSpineHead().getLightAtlasPath() != null) {
					SlashEm.ASSET_MANAGER.load(level.getLoadedLevel().getSpineHead().getLightAtlasPath(), TextureAtlas.class);
				}
				if (level.getLoadedLevel().getSpineHead().getTorchAtlasPath() != null) {
					SlashEm.ASSET_MANAGER.load(level.getLoadedLevel().getSpineHead().getTorchAtlasPath(), TextureAtlas.class);
				}
			}
		} else {
			if (level.hasGameObjects()) {
				for (GameObject go : level.getGameObjects()) {
					if (go.getType().toString().toLowerCase().contains("spine")) {
						SlashEm.ASSET_MANAGER.unload(go.getAtlasPath());
					} else {
						SlashEm.ASSET_MANAGER.unload(go.getPicturePath() + ".png");
					}
				}
			}
			
			if (level.getLoadedLevel().isHasSpineObjects()) {
				if (level.getLoadedLevel().getSpineHead().getLightAtlasPath() != null) {
					SlashEm.ASSET_MANAGER.unload(level.getLoadedLevel().getSpineHead().getLightAtlasPath());
				}
				if (level.getLoadedLevel().getSpineHead().getTorchAtlasPath() != null) {
					SlashEm.ASSET_MANAGER.unload(level.getLoadedLevel().getSpineHead().getTorchAtlasPath());
				}
			}
		}
	}
	
	private void loadParticles(boolean load) {
		if (load) {
			// At most one level-wide effect is queued: the level's own particle path wins, and the
			// loaded level's particles head is used only when hasParticles is false.
			if (level.hasParticles()) {
				SlashEm.ASSET_MANAGER.load(level.getLp().getPath(), ParticleEffect.class);
			} else if (level.getLoadedLevel().isHasLevelParticles()) {
				SlashEm.ASSET_MANAGER.load(level.getLoadedLevel().getParticlesHead().getPath(), ParticleEffect.class);
			}
			
			// NO marks that no effect is set; any other value is queued as a path.
			if (!level.getrParticlesPath().equals("NO")) {
				SlashEm.ASSET_MANAGER.load(level.getrParticlesPath(), ParticleEffect.class);
			}
			
			for (MobDescriptor m : level.getMobDescriptors()) {
				if (m.isHasParticles()) {
					SlashEm.ASSET_MANAGER.load(m.getParticlePath(), ParticleEffect.class);
				}
				
				// The bleed type selects one of seven shared effect files, and unmatched strings
				// queue nothing. Mobs sharing a bleed type each queue the same file, and the
				// unload loop below issues the same number of unloads.
				if (m.getBleedType().equals("Blood")) {
					SlashEm.ASSET_MANAGER.load("particles/Blood/blood.aleshka", ParticleEffect.class);
				} else if (m.getBleedType().equals("Bones")) {
					SlashEm.ASSET_MANAGER.load("particles/Bones/bones.aleshka", ParticleEffect.class);
				} else if (m.getBleedType().equals("Smoke")) {
					SlashEm.ASSET_MANAGER.load("particles/Smoke/smoke.aleshka", ParticleEffect.class);
				} else if (m.getBleedType().equals("Wood")) {
					SlashEm.ASSET_MANAGER.load("particles/Wood/wood.aleshka", ParticleEffect.class);
				} else if (m.getBleedType().equals("Feathers")) {
					SlashEm.ASSET_MANAGER.load("particles/Feathers/feathers.aleshka", ParticleEffect.class);
				} else if (m.getBleedType().equals("Goo")) {
					SlashEm.ASSET_MANAGER.load("particles/Goo/goo.aleshka", ParticleEffect.class);
				} else if (m.getBleedType().equals("Smoke_02")) {
					SlashEm.ASSET_MANAGER.load("particles/Smoke_02/smoke_02.aleshka", ParticleEffect.class);
				}
			}
		} else {
			// Takes the same branch as the load side, so whichever of the two level-wide effects
			// was queued is the one released.
			if (level.hasParticles()) {
				SlashEm.ASSET_MANAGER.unload(level.getLp().getPath());
			} else if (level.getLoadedLevel().isHasLevelParticles()) {
				SlashEm.ASSET_MANAGER.unload(level.getLoadedLevel().getParticlesHead().getPath());
			}
			
			if (!level.getrParticlesPath().equals("NO")) {
				SlashEm.ASSET_MANAGER.unload(level.getrParticlesPath());
			}
			
			// Repeats the load loop's per-mob decisions exactly, keeping load and unload calls for
			// mob particles and shared bleed effects equal in number.
			for (MobDescriptor m : level.getMobDescriptors()) {
				if (m.isHasParticles()) {
					SlashEm.ASSET_MANAGER.unload(m.getParticlePath());
				}
				
				if (m.getBleedType().equals("Blood")) {
					SlashEm.ASSET_MANAGER.unload("particles/Blood/blood.aleshka");
				} else if (m.getBleedType().equals("Bones")) {
					SlashEm.ASSET_MANAGER.unload("particles/Bones/bones.aleshka");
				} else if (m.getBleedType().equals("Smoke")) {
					SlashEm.ASSET_MANAGER.unload("particles/Smoke/smoke.aleshka");
				} else if (m.getBleedType().equals("Wood")) {
					SlashEm.ASSET_MANAGER.unload("particles/Wood/wood.aleshka");
				} else if (m.getBleedType().equals("Feathers")) {
					SlashEm.ASSET_MANAGER.unload("particles/Feathers/feathers.aleshka");
				} else if (m.getBleedType().equals("Goo")) {
					SlashEm.ASSET_MANAGER.unload("particles/Goo/goo.aleshka");
				} else if (m.getBleedType().equals("Smoke_02")) {
					SlashEm.ASSET_MANAGER.unload("particles/Smoke_02/smoke_02.aleshka");
				}
			}
		}
	}
	
	/**
	 * Steps only ASSET_MANAGER and returns its result; assets sent to EXTERNAL_ASSET_MANAGER are
	 * not advanced by this call.
	 */
	public boolean update() {
		return SlashEm.ASSET_MANAGER.update();
	}
	
	/**
	 * Runs the five passes in the constructor's order with load false. The world texture pass
	 * reads chunk paths that still hold the resolution rewrite made at construction.
	 */
	public void dispose() {
		loadWorldTextures(false);
		loadWorldObjects(false);
		loadTextures(false);
		loadAnimations(false);
		loadParticles(false);
	}
}
