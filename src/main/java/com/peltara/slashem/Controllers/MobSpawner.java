/*
 * Spawns enemies to the music beat. load builds a shuffled queue of spawn sides and a MobGroup
 * from the level's mob descriptors. update runs each frame and uses one queue entry per spawn beat
 * whenever canSpawn allows, asking the group which mob type comes next. spawn takes a Mob from the
 * pool, places it just past the camera edge beside Renatus, and hands it to the renderer and the
 * MobController. The stop and allowSpawn flags pause the queue when the group returns -1 and
 * resume it later.
 */
package com.peltara.slashem.Controllers;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.peltara.slashem.Levels.Level;
import com.peltara.slashem.Renderers.MobRenderer;
import com.peltara.slashem.Renderers.SkeletonType;
import com.peltara.slashem.Renderers.WorldRenderer;
import com.peltara.slashem.Utils.MobGroup;
import com.peltara.slashem.Utils.SpawnEntry;
import com.peltara.slashem.characters.Mob;
import com.peltara.slashem.characters.MobDescriptor;
import com.peltara.slashem.characters.Renatus;

import java.util.Random;

public class MobSpawner {
	private Level level;
	private Renatus renatus;
	private OrthographicCamera cam;
	private BeatController beatController;
	private Array<Mob> activeMobs;
	private Pool<Mob> mobPool;
	private MobController mobController;
	private MobRenderer renderer;
	int id;
	Double shiningChance;
	private boolean hasSpider;
	private boolean hasFlying;
	private boolean hasCanine;
	private boolean hasHumanoid;
	private Array<String> possibleMobTypes;
	public boolean spawn;
	public static final int LEFT_SIDE = 0;
	public static final int RIGHT_SIDE = 1;
	RenatusController renatusController;
	ShiningController shiningController;
	int levelNumber;
	private final int oneFourth;
	boolean stop;
	/**
	 * Queue of pending spawn sides, with index 0 next; an entry is removed only after the group
	 * gives a valid type, and update refills the queue once it is empty.
	 */
	private Array<SpawnEntry> spawnEntries;
	MobGroup group;
	private int bpmSum;
	/**
	 * Position in a nine-step side pattern that persists across load calls: steps 1 to 5 give
	 * RIGHT_SIDE, steps 6 to 9 give LEFT_SIDE, then it wraps to 1.
	 */
	private int spawnCycle = 1;
	private static final int NINE = 9;
	private static final int SEVEN = 7;
	private static final int FIVE = 5;
	int emptyBeats;
	private int emptySwipes = 0;
	int ttl = 0;
	boolean allowSpawn;
	/**
	 * Toggled by stopSpawning; while true, update still uses entries and advances the group but
	 * creates no mobs.
	 */
	boolean noSpawn;
	
	public MobSpawner(BeatController beatController, RenatusController renatusController,
					  Level level, Renatus renatus, MobRenderer renderer, OrthographicCamera camera, WorldRenderer worldRenderer){
		oneFourth = 320;
		allowSpawn = true;
		stop = false;
		spawnEntries = new Array<SpawnEntry>();
		emptyBeats = 0;
		hasSpider = false;
		hasFlying = false;
		hasCanine = false;
		hasHumanoid = false;
		possibleMobTypes = new Array<String>();
		noSpawn = false;
		id = 0;
		this.level = level;
		level.getLevelNumber();
		this.renatus = renatus;
		this.renderer = renderer;
		mobController = new MobController(renatus, beatController, renatusController);
		activeMobs = new Array<Mob>();
		this.beatController = beatController;
		mobPool = new Pool<Mob>() {
			@Override
			protected Mob newObject() {
				return new Mob();
			}
		};

		this.cam = camera;
		this.renatusController = renatusController;
		this.renatusController.setMobController(mobController);
		this.shiningController = new ShiningController(this.renatusController);
		worldRenderer.getRenatusRenderer().setMobSpawner(this);
	}

	public void load(int levelNumber){
		this.levelNumber = levelNumber;
		if(spawnEntries.size > 0) {
			spawnEntries.clear();
		}
		// Entry count scales with tempo: at 120 BPM, ceil(120*2.7) gives 324 entries, split by the
		// nine-step cycle about five right to four left.
		bpmSum = MathUtils.ceil(beatController.getBPM()*2.7f);
		for(int i = 0; i < bpmSum; i++){
			if(spawnCycle <= FIVE){
				SpawnEntry spawnEntry = new SpawnEntry(false, RIGHT_SIDE, false);
				spawnEntries.add(spawnEntry);
				spawnCycle++;
			}else{
				SpawnEntry spawnEntry = new SpawnEntry(false, LEFT_SIDE, false);
				spawnEntries.add(spawnEntry);
				spawnCycle++;
				if(spawnCycle > NINE){
					spawnCycle = 1;
				}
			}
		}
    	// Shuffling randomizes the order of sides but keeps the right-to-left ratio.
    	for(int i = 0; i < 3; i++) {
			spawnEntries.shuffle();
		}

		// Only the constructor clears these flags, so once set they stay true across reloads.
		for(MobDescriptor mobDescriptor: level.getMobDescriptors()){
            if(mobDescriptor.getSkeletonType().equals(SkeletonType.SPIDER)){
                hasSpider = true;
            } else if(mobDescriptor.getSkeletonType().equals(SkeletonType.HUMANOID)){
                hasHumanoid = true;
            } else if(mobDescriptor.getSkeletonType().equals(SkeletonType.CANINE)){
                hasCanine = true;
            } else if(mobDescriptor.getSkeletonType().equals(SkeletonType.FLYING)){
                hasFlying = true;
            }
        }
		if(hasSpider){
			possibleMobTypes.add("SPIDER");
		}
		if(hasHumanoid){
			possibleMobTypes.add("HUMANOID");
		}
		if(hasCanine){
			possibleMobTypes.add("CANINE");
		}
		if(hasFlying){
			possibleMobTypes.add("FLYING");
		}
		// The group is built on the first load only, so its state carries over when the queue is
		// rebuilt.
		if(group == null) {group = new MobGroup(level.getMobDescriptors(),3,3);}
	}
	
	public void spawn(int side, int type){
		// The type doubles as the index into the level's mob descriptor list; types above nine
		// fall back to 1.
		if(type > NINE){
			type = 1;
		}
	    Mob mob = mobPool.obtain();
	    if(level.getLevelNumber() == 7 || level.getLevelNumber() == 8) {
			mob.particlesOff = renatus.particlesOff;
		}
		mob.offset = level.getMobDescriptors().get(type).getxOffset();
        mob.setBleedType(level.getMobDescriptors().get(type).getBleedType());
		mob.setState(Mob.State.RUN);
		mob.id = id;
		mob.mobType = type;
		mob.setBlockPossibility(level.getMobDescriptors().get(type).isBlock());

		if(level.getMobDescriptors().get(type).isHasParticles()){
			mob.hasParticles = true;
			mob.particlePath = level.getMobDescriptors().get(type).getParticlePath();
		}
	    // Spawn x is half a viewport plus 100 beyond Renatus, e.g. Renatus at 500 with a 1280-wide
	    // viewport gives 1240; the descriptor's x offset pushes the mob further out only when
	    // Renatus faces that side.
	    if(side == RIGHT_SIDE){
	    	if(!renatus.isFacingLeft()){
	           float spawnX = renatus.getPosition().x + (cam.viewportWidth*.5f) + 100;
			   mob.init(mob.offset+spawnX, renatus.getPosition().y, level.getMobDescriptors().get(type).getSkeletonType().toString());
		    }
		   else {
		      mob.init(renatus.getPosition().x + (cam.viewportWidth*.5f) + 100, renatus.getPosition().y, level.getMobDescriptors().get(type).getSkeletonType().toString());
		    }
	    	mob.setFacingLeft(true);
	    	renderer.giveSkeleton(type, mob);
    		if(level.getMobDescriptors().get(type).getSkeletonType().toString().equals("HUMANOID") &&
					level.getMobDescriptors().get(type).getWeapons() != null){
				mob.setWeapon(getRandomWeapon(type, mob));
			}
	    }
	    else if(side == LEFT_SIDE){
	    	if(renatus.isFacingLeft()){
	    		mob.init(renatus.getPosition().x - (cam.viewportWidth*.5f) - 100 - mob.offset, renatus.getPosition().y, level.getMobDescriptors().get(type).getSkeletonType().toString());
	    	}
	    	else {
			    mob.init(renatus.getPosition().x - (cam.viewportWidth * .5f) - 100, renatus.getPosition().y, level.getMobDescriptors().get(type).getSkeletonType().toString());
			}
		    mob.setFacingLeft(false);
		    renderer.giveSkeleton(type, mob);
		
		    if(level.getMobDescriptors().get(type).getSkeletonType().toString().equals("HUMANOID") &&
					level.getMobDescriptors().get(type).getWeapons() != null) {
			    mob.setWeapon(getRandomWeapon(type, mob));
		    }
	    }
	    activeMobs.add(mob);
	    renderer.spawnRightSide(type, mob);
	    // MobController gets the last entry of the renderer's active-mob list, not the local mob
	    // reference.
	    mobController.addMobToControl(renderer.getActiveMobs().get(renderer.getActiveMobs().size -1));
	    id++;
	}

	private String getRandomWeapon(int mobType, Mob mob){
	    // Picks a uniform index into the weapon list; an empty list makes nextInt throw.
	    return level.getMobDescriptors().get(mobType).getWeapons().get(new Random().nextInt(level.getMobDescriptors().get(mobType).getWeapons().size()));
	}
	
	public void update(float delta){

		if(spawnEntries.size == 0){
			load(levelNumber);
		}
		// While stopped, each spawn beat checks whether to resume: spawning restarts with no
		// active mobs or when the group has zero empty beats; if the newest mob is dead and the
		// group still gives -1, it stays stopped and the pool is emptied.
		if(stop && beatController.isMobSpawn()) {
			if (group.getEmptyBeats() != 0) {
				if(activeMobs.size > 0) {
					if(!activeMobs.get(activeMobs.size-1).isAlive() && group.spawn() == -1) {
						allowSpawn = false;
						stop = true;
						mobPool.clear();
					}
				}
				else{
					allowSpawn = true;
					stop = false;
				}
			} else {
				allowSpawn = true;
				stop = false;
			}
		}
		
		if(!stop && allowSpawn) {
			if(spawnEntries.size >= 3) {
				// The three-entry guard matters because ShiningController reads indexes 0 to 2.
				shiningController.update(spawnEntries, group);
			}
			if(beatController.isMobSpawn() && spawnEntries.size != 0){
				if(canSpawn()) {
					int possibleSpawn = group.spawn();
					// -1 means the group has nothing to give; the entry is kept, the shining hint
					// is cleared and spawning stops until the check above resumes it.
					if (possibleSpawn != -1) {
						if(!noSpawn) {spawn(spawnEntries.get(0).getSide(), possibleSpawn);}
						group.remove();
						spawnEntries.removeIndex(0);
					} else {
						renatusController.setShining(false, spawnEntries.get(0).getSide());
						renatusController.iteration = 0;
						allowSpawn = false;
						stop = true;
					}
				}
			}
		}
		// With more than two mobs tracked, only the first dead one is set idle and dropped each
		// frame, so dead mobs can stay in the list for several frames.
		if(activeMobs.size > 2) {
			for (int i = 0; i < activeMobs.size; i++) {
				if (!activeMobs.get(i).isAlive()) {
					activeMobs.get(i).setState(Mob.State.IDLE);
					activeMobs.removeIndex(i);
					break;
				}
			}
		}
		mobController.update(delta);
		renderer.update(delta);
	}

	public void killFrontMob(){
	    for(int i = 0; i < activeMobs.size; i++){
	        if(activeMobs.get(i).isAlive()){
	            activeMobs.get(i).kill();
	            break;
            }
        }
	    renderer.killFrontMob();
    }
	
	public void stopSpawning(){
		noSpawn = !noSpawn;
	}
	
	public MobController getMobController(){
		return mobController;
	}

	/**
	 * A spawn is allowed only when no mob is tracked or the oldest one is dead, and never while
	 * Renatus is damaged; the result is also stored in the public spawn field.
	 */
	private boolean canSpawn(){

		if(activeMobs.size > 0) {
			if (!activeMobs.first().isAlive()) {
				spawn = true;
			} else {
				spawn = false;
			}
		}
		else {
			spawn = true;
		}

		//prevents mobs from spawning during damaging and knockback effects
		if(renatus.isDamaged()){
			spawn = false;
		}

		return spawn;
	}

	public Array<Mob> getActiveMobs() {
		return activeMobs;
	}
	
	public MobRenderer getRenderer() {
		return renderer;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public Renatus getRenatus() {
		return renatus;
	}

	public void setRenatus(Renatus renatus) {
		this.renatus = renatus;
	}

	public OrthographicCamera getCam() {
		return cam;
	}

	public void setCam(OrthographicCamera cam) {
		this.cam = cam;
	}

	public BeatController getBeatController() {
		return beatController;
	}

	public void setBeatController(BeatController beatController) {
		this.beatController = beatController;
	}

	public RenatusController getRc() {
		return renatusController;
	}

	public void setRc(RenatusController rc) {
		this.renatusController = rc;
	}
	
	public void setRenderer(MobRenderer renderer) {
		this.renderer = renderer;
	}

	public Pool<Mob> getMobPool() {
		return mobPool;
	}


}
