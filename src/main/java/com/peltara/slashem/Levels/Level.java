/*
 * Builds one level's runtime description from the XML file "XMLs/Level<n>.xml" and exposes it
 * through getters. The constructor parses the file once, and parseLevel runs fixed loaders in
 * sequence, each reading its own branch of the tree into fields or into the LoadedLevel of chunks,
 * spine heads, static background and level particles. Several fields are static (levelNumber,
 * soundLoader, the two force-scheme lists), so building a Level replaces them for every other
 * user. After that, the loaders are not called again and the object is only read.
 */
package com.peltara.slashem.Levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.peltara.slashem.Levels.LevelPieces.Gradient;
import com.peltara.slashem.Levels.LevelPieces.Particles;
import com.peltara.slashem.Levels.LevelPieces.ParticlesHead;
import com.peltara.slashem.Levels.LevelPieces.Patch;
import com.peltara.slashem.Levels.LevelPieces.RealChunk;
import com.peltara.slashem.Levels.LevelPieces.SpineObject;
import com.peltara.slashem.Levels.LevelPieces.SpineObjectHead;
import com.peltara.slashem.Levels.LevelPieces.StaticChunk;
import com.peltara.slashem.Renderers.SkeletonType;
import com.peltara.slashem.Sounds.SoundLoader;
import com.peltara.slashem.Utils.ForceScheme;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.characters.MobDescriptor;

import java.io.IOException;

public class Level {

    boolean gradient, gameObject;
    private int picQuan;
    private int mobTypeQuantity, skinQuantity;
    /**
     * Static and assigned in the constructor, so getLevelNumber on any Level returns the number of
     * the most recently built one.
     */
    public static int levelNumber;
    private XmlReader xmlReader;
    private Array<MobDescriptor> mobDescriptors = new Array<MobDescriptor>();
    private String shaderPath = null, musicPath;
    private Array<GameObject> gameObjects =  new Array<GameObject>();
    private Array<Gradient> gradients =  new Array<Gradient>();

    private boolean hasParticles = false;
    private boolean shader = false;
    private int R, G, B, A;
    /**
     * Static table of 17 rows of string codes, shared by all instances; getLevelStructure returns
     * this same array, not a copy.
     */
    public static final String[][] levelStructure = {{"m", "u01", "m", "u02"}, {"m", "u01", "m", "u02"}, {"m", "u01", "m"}, {"m", "u02", "m", "u01", "m", "u02"}, {"m", "u02", "m", "u01", "m", "u02"}, {"m", "m", "m", "m", "m", "u01", "m", "m", "m", "m", "m", "u02"}, {"m", "m", "m", "u01", "m", "m", "u02", "m", "m", "u01"}, {"m", "u02", "m", "u01", "m", "u02"}, {"inf"},

                                                     {"m", "u01"}, {"m", "u01", "m", "u02"}, {"m", "u01", "m"}, {"m", "u01", "m", "u02"}, {"inf"}, {"m",
    "u01", "m", "u02"}, {"m", "u01"}, {"m", "u01", "m", "m", "u02", "m"}};
    private LevelParticle lp;
    private String renatusAtlasPath, rParticlesPath;
    private float rSizeScale, renYPos;
    private int xStart, xEnd;
    /**
     * Filled by loadForces: the up list holds schemes whose strikes are comma-separated or "all",
     * and the down list holds "down" and "all" schemes, so an "all" scheme sits in both.
     */
    public static Array<ForceScheme> forceSchemesUp = new Array<ForceScheme>();
    public static Array<ForceScheme> forceSchemesDown = new Array<ForceScheme>();
    /**
     * Read in this order by loadForces, which loops over exactly seven entries, so the loop bound
     * and this array must change together.
     */
    private String[] forceSchemesStrings = {"Banana.xml", "Execution.xml", "Hanging.xml", "Uppercut.xml", "BigBanana.xml", "BigUppercut.xml", "7.xml"};
    /**
     * Replaced with a fresh SoundLoader by every Level built, so it always holds the sounds of the
     * latest parsed level.
     */
    public static SoundLoader soundLoader;
    private LoadedLevel loadedLevel;
    private SpineObjectHead headSpine;

    /**
     * Parsing happens inside the constructor, so by the time it returns every loader that
     * succeeded has filled its fields.
     */
    public Level(int number) {

        levelNumber = number;
        xmlReader = new XmlReader();
        parseLevel(number);
    }

    /**
     * Not touched by parsing; callers set and read it through the accessors near the end of the
     * class.
     */
    private boolean updatedParticlesBeforeLevel = false;
    public String[][] getLevelStructure() {
        return levelStructure;
    }

    /**
     * An IOException from parsing or from loadForces is printed and swallowed, and the loaders
     * after the failing one are skipped, leaving their fields at defaults such as null or 0. A
     * missing element or attribute is not caught here: getChildByName returns null and the
     * accessors then fail, while libGDX get and get*Attribute throw when the name is absent.
     */
    private void parseLevel(int level_number) {
        XmlReader.Element xmlReaderElement = null;
        try {
            xmlReaderElement = xmlReader.parse(Gdx.files.internal("XMLs/" + "Level" + level_number + ".xml"));
            loadLevel(xmlReaderElement);
            loadShader(xmlReaderElement);
            loadSoundStuff(xmlReaderElement);
            loadMobs(xmlReaderElement);
            loadGameObjects(xmlReaderElement);
            loadParticles(xmlReaderElement);
            loadRenatus(xmlReaderElement);
            // Runs last and refills the static forceSchemesUp and forceSchemesDown lists, which
            // it clears first, so each Level built holds its schemes once.
            loadForces();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads Level/Chunks: three boolean attributes switch on the optional particle head, spine
     * head and static chunk, then every Chunk child becomes a RealChunk in document order.
     */
    private void loadLevel(XmlReader.Element xmlReaderElement) {
        loadedLevel = new LoadedLevel();

        boolean hasLevelParticles = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getBooleanAttribute("hasLevelParticles");
        boolean hasSpineObjects = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getBooleanAttribute("hasSpineObjects");
        boolean hasStatic = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getBooleanAttribute("hasStatic");

        if (hasLevelParticles){
            // The emitter names come from the text of each name element under Particles/names,
            // kept in document order.
            String path = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Particles").get("path");
            Array<XmlReader.Element> emitterNamesElements = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Particles").getChildByName("names").getChildrenByName("name");
            Array<String> emitterNames = new Array<String>();
            for (XmlReader.Element e : emitterNamesElements){
                emitterNames.add(e.getText());
            }
            ParticlesHead particlesHead = new ParticlesHead(emitterNames);
            loadedLevel.setParticlesHead(particlesHead);
            loadedLevel.getParticlesHead().setPath(path);
        }

        if (hasSpineObjects){
            // Each of the Light, Torch and Wheat types is optional. Wheat writes into the same
            // torch variables, so when both Torch and Wheat are present Wheat's paths are the ones
            // used.
            String lightAtlas = null, lightJson = null, torchAtlas = null, torchJson = null;
            if (xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Light") != null) {
                lightAtlas = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Light").get("atlas");
                lightJson = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Light").get("json");
            }
            if (xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Torch") != null) {
                torchAtlas = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Torch").get("atlas");
                torchJson = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Torch").get("json");
            }
            if (xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Wheat") != null) {
                torchAtlas = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Wheat").get("atlas");
                torchJson = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Types").getChildByName("Wheat").get("json");
            }
            // Chooses the SpineObjectHead constructor: no Light gives the torch or wheat pair
            // alone, Light with neither of the others gives the light-only form with false, and
            // both give the four-path form. With no type present, the first branch receives two
            // nulls.
            if (lightAtlas == null) {
                headSpine = new SpineObjectHead(torchAtlas, torchJson);
            } else if (torchAtlas == null){
                headSpine = new SpineObjectHead(lightAtlas, lightJson, false);
            } else {
                headSpine = new SpineObjectHead(torchAtlas, torchJson, lightAtlas, lightJson);
            }
            loadedLevel.setSpineHead(headSpine);
        }

        if (hasStatic){
            String path = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Static").get("path");
            // The static chunk's hasGradient attribute decides whether a Static/Gradient child is
            // read for its path.
            StaticChunk sc = new StaticChunk(path, xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Static").getBooleanAttribute("hasGradient"));
            if (sc.isHasGradient())
                sc.setGradient(new Gradient(xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildByName("Static").getChildByName("Gradient").get("path")));
            loadedLevel.setStaticChunk(sc);
        }

        Array<XmlReader.Element> chunks = xmlReaderElement.getChildByName("Level").getChildByName("Chunks").getChildrenByName("Chunk");
        Array<RealChunk> realChunks = new Array<RealChunk>();
        for (XmlReader.Element e : chunks){
            // The five boolean attributes decide which optional children below are read; a flag
            // set to true requires the matching child element to exist.
            RealChunk c =  new RealChunk(e.getBooleanAttribute("hasParticles"), e.getBooleanAttribute("hasGradient"),
                    e.getBooleanAttribute("hasSpineObjects"), e.getBooleanAttribute("hasPatch"), e.getBooleanAttribute("isOnTop"));
            String path = e.get("path");
            // startX and endX are child elements, and their mere presence marks the chunk as a
            // starter or an ender. If both appear, endX's value wins because it is set last.
            if (e.getChildByName("startX") != null) {
                c.setStarter(true);
                c.setX(e.getFloat("startX"));
            }
            if (e.getChildByName("endX") != null) {
                c.setEnder(true);
                c.setX(e.getFloat("endX"));
            }
            c.setPath(path);
            if (c.hasSpineObjects()){
                for (XmlReader.Element ee : e.getChildByName("SpineObjects").getChildrenByName("Object")){
                    // Only wheat objects skip the x and y values and are placed at (0, 0); every
                    // other type takes its position from the element.
                    if (!ee.getAttribute("type").equals(SpineObjectHead.WHEAT)) {
                        c.getSpineObjects().add(new SpineObject(ee.getAttribute("type"), ee.getBooleanAttribute("isOnTop"),
                                new Vector2(ee.getFloat("x"), ee.getFloat("y"))));
                    } else {
                        c.getSpineObjects().add(new SpineObject(ee.getAttribute("type"), ee.getBooleanAttribute("isOnTop"),
                                new Vector2(0, 0)));
                    }
                }
            }

            if (c.hasGradient()) {
                Gradient g = new Gradient(e.getChildByName("Gradient").get("path"));
                c.setGradient(g);
            }
            if (c.hasParticles()){
                for (XmlReader.Element ee : e.getChildByName("Particles").getChildrenByName("particle")){
                    // Each particle entry gets its position from x and y and two layering flags
                    // that decide whether it draws over Renatus and over spine objects.
                    Particles pp = new Particles(ee.get("name"), new Vector2(ee.getFloat("x"), ee.getFloat("y")));
                    pp.setOnTopOfRenatus(ee.getBooleanAttribute("isOnTopOfRenatus"));
                    pp.setOnTopOfSpine(ee.getBooleanAttribute("isOnTopOfSpine"));
                    c.getParticles().add(pp);
                }
            }
            if (c.hasPatch()){
                Patch p = new Patch(e.getChildByName("Patch").get("path"));
                c.setPatch(p);
            }

            realChunks.add(c);
        }
        // The chunks and the three flags are stored after the loop, so the LoadedLevel is complete
        // only once every chunk has parsed.
        loadedLevel.setChunks(realChunks);
        loadedLevel.setHasLevelParticles(hasLevelParticles);
        loadedLevel.setHasSpineObjects(hasSpineObjects);
        loadedLevel.setHasStatic(hasStatic);
    }

    /**
     * Reads the Renatus element. posY goes through Proportionizor.calculatePixelValHeight, so
     * renYPos holds the converted value and not the raw XML number.
     */
    private void loadRenatus(XmlReader.Element xmlReaderElement) {
        renatusAtlasPath = xmlReaderElement.getChildByName("Renatus").get("atlasPath");
        rSizeScale = xmlReaderElement.getChildByName("Renatus").getFloat("sizeScale");
        renYPos = Proportionizor.calculatePixelValHeight(xmlReaderElement.getChildByName("Renatus").getFloat("posY"));
        rParticlesPath = xmlReaderElement.getChildByName("Renatus").get("particles");
        // posXStart and posXEnd are read only for levels 8 and 9; on every other level xStart and
        // xEnd stay 0.
        if (levelNumber == 8 || levelNumber == 9){
            xStart = xmlReaderElement.getChildByName("Renatus").getInt("posXStart");
            xEnd = xmlReaderElement.getChildByName("Renatus").getInt("posXEnd");
        }
    }

    /**
     * The count attribute sets how many children of Shaders are examined, by position and not by
     * name. Any count above zero marks the level as shaded, even when no child is of type
     * COLOR_LAYER.
     */
    private void loadShader(XmlReader.Element xmlReaderElement) {
        int shaderCount = xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getIntAttribute("count");
        for (int i = 0; i < shaderCount; i++){
            shader = true;
            // Only COLOR_LAYER entries set the blend-mode name and the RGBA values, so with
            // several such entries the last one examined wins.
            if (xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getChild(i).getAttribute("type").equals("COLOR_LAYER")){
                shaderPath = xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getChild(i).get("BlendModeName");
                R = xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getChild(i).getInt("R");
                G = xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getChild(i).getInt("G");
                B = xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getChild(i).getInt("B");
                A = xmlReaderElement.getChildByName("Level").getChildByName("Shaders").getChild(i).getInt("A");
            }
        }
    }

    /**
     * Level sounds that are neither random nor looping go to addPan; any other combination goes to
     * addLevel with both flags. Bleed sounds are keyed by their type attribute, and those marked
     * big go to addBig instead of add.
     */
    private void loadSoundStuff(XmlReader.Element xmlReaderElement) {
        soundLoader = new SoundLoader();
        Array<XmlReader.Element> elements = xmlReaderElement.getChildByName("Level").getChildByName("Sound").getChildByName("Level").getChildrenByName("sound");
        for (XmlReader.Element e : elements){

            if ((!e.getBooleanAttribute("random") && !e.getBooleanAttribute("loop"))){
                soundLoader.addPan(e.get("path"));
                continue;
            }
            soundLoader.addLevel(e.getBooleanAttribute("random"), e.getBooleanAttribute("loop"), e.get("path"));
        }

        Array<XmlReader.Element> mobSounds = xmlReaderElement.getChildByName("Level").getChildByName("Sound").getChildByName("Bleed").getChildrenByName("sound");
        for (XmlReader.Element e : mobSounds){
            if (e.getBooleanAttribute("big")){
                soundLoader.addBig(e.getAttribute("type"), e.get("path"));
                continue;
            }
            soundLoader.add(e.getAttribute("type"), e.get("path"));
        }
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    /**
     * Mob types are children named type1 to typeN, 1-based, where N is typeQuantity. For example,
     * typeQuantity 2 reads type1 and type2 and adds two descriptors in that order.
     */
    private void loadMobs(XmlReader.Element xmlReaderElement) {
        mobTypeQuantity = xmlReaderElement.getChildByName("Mobs").getInt("typeQuantity");
        if (mobTypeQuantity != 0){
            for (int i = 0; i < mobTypeQuantity; i++){
                MobDescriptor mobDescriptor = new MobDescriptor();
                mobDescriptor.setSkeletonType(SkeletonType.valueOf(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("typeName")));
                mobDescriptor.setSkeletonPath(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("skeletonPath"));
                mobDescriptor.setMobAtlasPath(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("skeletonAtlas"));

                String schemePath = xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("schemePath");
                // A scheme path whose file name is empty, such as one ending in "/.xml", is stored
                // as an empty string instead of the path.
                if (schemePath.contains("/.xml")){
                    mobDescriptor.setSkeletonSchemePath("");
                } else {
                    mobDescriptor.setSkeletonSchemePath(schemePath);
                }

                String invertedScheme = xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("invertedSchemePath");
                // The inverted scheme path is cleared in the same way when it ends in "/L.xml",
                // and it is otherwise kept as given.
                if (invertedScheme.contains("/L.xml")){
                    mobDescriptor.setInvertedSkeletonSchemePath("");
                } else {
                    mobDescriptor.setInvertedSkeletonSchemePath(invertedScheme);
                }

                mobDescriptor.setHasParticles(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getBoolean("hasParticles"));

                // particlesPath is read only when hasParticles is true, so the element may leave
                // it out otherwise.
                if (mobDescriptor.isHasParticles()) {
                    mobDescriptor.setParticlePath(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("particlesPath"));
                }

                mobDescriptor.setGroupId(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getInt("groupId"));
                mobDescriptor.setSpecificGroup(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getBoolean("specificGroup"));

                // The field is overwritten for each mob type, so getSkinQuantity reports the skin
                // count of the last type read. Skin names are 1-based: skin1Name to skinNName.
                skinQuantity = xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getInt("skinQuantity");
                if (skinQuantity != 0){
                    for (int j = 0; j < skinQuantity; j++){
                        mobDescriptor.addSkinName(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("skin" + (j + 1) + "Name"));
                    }
                }
                mobDescriptor.setBleedType(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).get("bleeds"));
                float speed = xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getFloat("speed");
                mobDescriptor.setSpeed(speed);
                float offset = xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getFloat("Xoffset");
                mobDescriptor.setxOffset(offset);

                // The weapon element's count attribute gives how many weapon1 to weaponN children
                // are read. activateWeapons runs before the first addWeapon and only when the
                // count is nonzero.
                int weaponQuantity = xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getChildByName("weapon").getIntAttribute("count");
                if (weaponQuantity != 0){
                    mobDescriptor.activateWeapons();
                    for (int j = 1; j < weaponQuantity + 1; j++){
                        mobDescriptor.addWeapon(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getChildByName("weapon").get("weapon" + j));
                    }
                }

                mobDescriptor.setBlock(xmlReaderElement.getChildByName("Mobs").getChildByName("type" + (i + 1)).getBoolean("block"));
                mobDescriptors.add(mobDescriptor);
            }
        }
    }

    /**
     * Game objects are children named object0 to object(count-1), 0-based, unlike the mob types.
     * Their type attribute is upper-cased before GameObjectType.valueOf, so lower-case type names
     * in the XML resolve as long as the rest matches a constant.
     */
    private void loadGameObjects(XmlReader.Element xmlReaderElement) {
        int count = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getIntAttribute("count");
        for (int i = 0; i < count; i++){
            gameObject = true;
            GameObjectType t = GameObjectType.valueOf(xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).getAttribute("type").toUpperCase());
            String name = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).getAttribute("name");
            int maxOnScreen = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).getIntAttribute("maxOnScreen");
            float timeBetweenSpawn = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).getFloatAttribute("timeBetweenSpawn");
            String pathAtlas = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).get("pathAtlas");
            String pathSkeleton = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).get("pathSkeleton");
            String pathPicture = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).get("pathPicture");

            // The skins array is sized by the number of children under skins, and names are then
            // looked up as skin0Name, skin1Name and so on by that same count.
            int skinCount = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).getChildByName("skins").getChildCount();
            String[] ss = new String[skinCount];
            for (int j = 0; j < skinCount; j++){
                ss[j] = xmlReaderElement.getChildByName("Level").getChildByName("GameObjects").getChildByName("object" + i).getChildByName("skins").get("skin" + j + "Name");
            }
            GameObject go = new GameObject(t, name, maxOnScreen, timeBetweenSpawn, pathAtlas, pathSkeleton, pathPicture, ss, 0);
            gameObjects.add(go);
        }
    }

    private void loadParticles(XmlReader.Element xmlReaderElement) {
        // With a count of zero nothing is read, hasParticles stays false and getLp returns null.
        // Otherwise particle0 to particle(count-1) are collected as emitter names, and the count
        // attribute is re-read on each pass of the loop.
        if (xmlReaderElement.getChildByName("Level").getChildByName("Particles").getIntAttribute("count") != 0){
            String path = xmlReaderElement.getChildByName("Level").getChildByName("Particles").get("path");
            Array<String> emmitters = new Array<String>();
            for (int i = 0; i < xmlReaderElement.getChildByName("Level").getChildByName("Particles").getIntAttribute("count"); i++){
                emmitters.add(xmlReaderElement.getChildByName("Level").getChildByName("Particles").get("particle" + i));
            }
            lp = new LevelParticle(emmitters, path);
            hasParticles = true;
        }
    }

    /**
     * Clears both static lists before refilling, so building several Levels never stacks up
     * duplicate schemes. Each file contributes one ForceScheme whose body-name map links a Name to
     * an integer force vector built from forceX and forceY.
     */
    private void loadForces() throws IOException {
        forceSchemesUp.clear();
        forceSchemesDown.clear();
        for (int i = 0; i < 7; i++){
            XmlReader.Element xmlReaderElement = xmlReader.parse(Gdx.files.internal("animations/Mobs/forceSchemes/" + forceSchemesStrings[i]));
            ForceScheme f = new ForceScheme();
            // The body names are read "bodies" times. Repeated puts of the same name overwrite
            // each other, and f is appended to the lists once.
            for (int ii = 0; ii < xmlReaderElement.getIntAttribute("bodies"); ii++){
                for (int iii = 0; iii < xmlReaderElement.getChildCount(); iii++){
                    f.getBodyNames().put(xmlReaderElement.getChild(iii).get("Name"), new Vector2(xmlReaderElement.getChild(iii).getInt("forceX"), xmlReaderElement.getChild(iii).getInt("forceY")));
                }
            }
            // The checks run in order: any strikes value holding a comma is taken as UP_HOR before
            // the "all" and "down" tests. A value that matches none of the three is parsed but
            // added to neither list.
            if (xmlReaderElement.getAttribute("strikes").contains(",")){
                f.sType = ForceScheme.strikeType.UP_HOR;
                forceSchemesUp.add(f);
            } else if (xmlReaderElement.getAttribute("strikes").equals("all")){
                f.sType = ForceScheme.strikeType.ALL;
                forceSchemesUp.add(f);
                forceSchemesDown.add(f);
            } else if (xmlReaderElement.getAttribute("strikes").equals("down")){
                f.sType = ForceScheme.strikeType.DOWN;
                forceSchemesDown.add(f);
            }
        }
    }

    /**
     * Returns the static value, which the newest Level has set, and not necessarily the number
     * passed to this instance.
     */
    public int getLevelNumber() {
        return levelNumber;
    }

    public Array<MobDescriptor> getMobDescriptors() {
        return mobDescriptors;
    }

    public int getMobTypeQuantity() {
        return mobTypeQuantity;
    }

    /**
     * Holds the skin count of the last mob type parsed, not a total across types.
     */
    public int getSkinQuantity() {
        return skinQuantity;
    }

    public int getPicQuan() {
        return picQuan;
    }

    /**
     * Stays null unless a COLOR_LAYER shader entry was read.
     */
    public String getShaderPath() {
        return shaderPath;
    }

    public int getR() {
        return R;
    }

    public int getG() {
        return G;
    }

    public int getB() {
        return B;
    }

    public int getA() {
        return A;
    }

    public Array<GameObject> getGameObjects() {
        return gameObjects;
    }

    public boolean hasGradients() {
        return gradient;
    }

    public boolean hasGameObjects() {
        // Based on the list size, so it reports true exactly when loadGameObjects added at least
        // one object.
        return gameObjects.size > 0;
    }

    public Array<Gradient> getGradients() {
        return gradients;
    }

    public boolean hasParticles() {
        return hasParticles;
    }

    public LevelParticle getLp() {
        return lp;
    }

    public boolean hasShader() {
        // True whenever the Shaders count is above zero, regardless of the shader types.
        return shader;
    }

    public float getRenYPos() {
        return renYPos;
    }

    public float getrSizeScale() {
        return rSizeScale;
    }

    public String getRenatusAtlasPath() {
        return renatusAtlasPath;
    }

    public String getrParticlesPath() {
        return rParticlesPath;
    }

    public int getxStart() {
        // Holds the posXStart value only on levels 8 and 9; elsewhere it is 0.
        return xStart;
    }

    public int getxEnd() {
        return xEnd;
    }

    public boolean isUpdatedParticlesBeforeLevel() {
        return updatedParticlesBeforeLevel;
    }

    public void setUpdatedParticlesBeforeLevel(boolean updatedParticlesBeforeLevel) {
        this.updatedParticlesBeforeLevel = updatedParticlesBeforeLevel;
    }

    public LoadedLevel getLoadedLevel() {
        return loadedLevel;
    }

}
