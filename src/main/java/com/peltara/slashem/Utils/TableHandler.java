/*
 * Builds the diary pages of the menu as scene2d tables: each of 33 pages is laid out once from
 * fixed text blocks and optional atlas drawings, then kept in a static map keyed by page number.
 * Text is broken into lines by split, which estimates width from character count times a fixed
 * per-character width, and each line becomes its own Label row. getTable serves a cached page,
 * sizes it to half the screen and places it on the left or right half by page parity. Several
 * builders read the static levelNumber or a stored preference to decide how much text to show, so
 * levelNumber must be set before a page is built or rebuilt, which getTable and recreateTable do
 * before building.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.peltara.slashem.SlashEm;
import com.peltara.slashem.screens.MainMenu;

public class TableHandler {

    /**
     * Joined with a page's drawing marker to form the name of a region in the drawings atlas, so
     * the atlas must hold a region with exactly that name for every page that shows a drawing.
     */
    private static final String DRAWING_PREFIX = "drawing ";

    /**
     * Progress value read by the builders of pages 16, 18, 20 and 22 to decide whether their later
     * text appears; it is written by getTable and recreateTable just before a build and stays 0
     * until one of them runs.
     */
    private static int levelNumber;

    /**
     * Page texts follow a scheme: a plain constant is a whole page, the _1 and _2 suffixes split a
     * page into two blocks laid out differently, and a _D constant is the marker appended to
     * DRAWING_PREFIX to find that page's drawing.
     */
    private static final String PAGE_1 = "An old man like me, who is left with no friends or kin, has nobody to tell these stories to. But in the light of the strangest events, that have been happening, I have no choice but to write them down. This is my first note in this diary. To keep one is my attempt to shed some light on the mysteries, that ";
    private static final String PAGE_2_1 = "have been revolving around me lately, or at least not to be driven insane. Perhaps you, who";
    private static final String PAGE_2_2 = "is reading these lines, will put the pieces of the puzzle together. And if the book will be fated to";
    private static final String PAGE_2_D = "(1)";
    private static final String PAGE_3_1 = "sink into oblivion then this riddle shall remain unsolved forever.";
    private static final String PAGE_3_2 = "I still have no confidence of whether yesterday's apparition was a dream but this new feeling of immence power and, strangely,";
    private static final String PAGE_3_D = "(2)";
    private static final String PAGE_4 = "bloodthirst will not leave me in peace. I have to make sure. Therefore I didn't hesitate when the town crier announced a reward for slaying a necromancer that has been troubling the nearby villages. From now on I am either destined to perish in a battle against evil or come back victorious proving";
    private static final String PAGE_5_1 = "my current suspicions.";
    private static final String PAGE_5_2 = "Being the first note in this diary it also might be the last one. Now I have to move out.";
    private static final String PAGE_6_1 = "It is true.  You cannot fight so easily at my age unless there is some sorcery involved. I must have regained my strength. And that means... it was not a dream. I did see that person.";
    private static final String PAGE_6_2 = "The last time I felt so strong and agile was in the times of my youth.";
    private static final String PAGE_7 = "The times when the word about my greatness spread across the lands as quick as my rapier slits a throat. It was when even the mightiest";
    private static final String PAGE_7_D = "(3)";
    private static final String PAGE_8_1 = "warriors trembled upon hearing my name. And now I, Renatus, got a chance to have it all back. The times of the worthless old man are over.";
    private static final String PAGE_8_2 = "\nI must head back to the town to receive my reward.";
    private static final String PAGE_8_D = "(4)";
    private static final String PAGE_9 = "However it is not wealth I am looking for. I crave for people to bow before me again.";
    private static final String PAGE_10 = "To prove I am worth more than a pitiful bunch of corpses brought back to life I took my next mission. I was told to find and get rid of a witch coven. And so the blood shall spill and my name be praised.";
    private static final String PAGE_11_1 = "I reckon I have to write down what my acquaintance with the mysterious person was like. I haven't";
    private static final String PAGE_11_2 = "heard any footsteps or the squeaking of the door therefore i didn't expect anyone to be there. I knew I wasn't alone when I first heard";
    private static final String PAGE_11_D = "(5)";
    private static final String PAGE_12 = "his calm, soothing voice. He began describing my years of despair, insignificance, and obscurity as if he knew me more than I know myself. He said he could give me the power I wanted. And all I had to do in return was to use my strength in battle over and over, but that was just what I desired.";
    private static final String PAGE_13_1 = "He  has left an old executioner's mask, which I am obliged to wear to sustain my remarkable power.";
    private static final String PAGE_13_2 = "Its burlap was fully soaked in blood. It must have seen many deaths but when I put in on I feel my young face reappear under it.";
    private static final String PAGE_13_D = "(6)";
    private static final String PAGE_14 = "If only I had an opportunity to catch the stranger's name or find out why he wished to help me. I don't even know if he was a sorcerer or... Maybe it's best if  I don't know. I must continue my journey now.";
    private static final String PAGE_15_1 = "I am finally safe so I can put down what has happened to me last night. When I returned to the town I was expecting to be received as a hero. The witches no";
    private static final String PAGE_15_2 = "longer posed a threat to the lives of innocent people. What I faced in";
    private static final String PAGE_15_D = "(7)";
    private static final String PAGE_16_1 = "reality was an angry mob wishing to kill me. Peasants armed with pitchforks and axes along with the town guards didn't see a hero in me at all. They attacked me and therefore I unsheathed my weapon to defend myself.";
    private static final String PAGE_16_2 = "... I enjoyed killing every last one of them. It felt like insanity has";
    private static final String PAGE_17_1 = "taken over me. In a sudden moment of clarity I realized I had to make my";
    private static final String PAGE_17_2 = "way to a friend, who could help. He was a priest in the cathedral at the far end of the town. His word was my only hope.";
    private static final String PAGE_17_D = "(8)";
    private static final String PAGE_18_1 = "When I finally found the priest he also tried to take my life. After a short fight he fell on the ground bleeding, left with only minutes to live. He knew it was me when ";
    private static final String PAGE_18_2 = "he heard my desperate voice. Before he took his last breath he";
    private static final String PAGE_18_D = "(9)";
    private static final String PAGE_19 = "told me about a temple in a distant land where I could find salvation. This was my hope. Some questions were still left unanswered. I didn't know why the whole town saw me as their enemy. Could it be related to the mysterious person that came to me that fateful night? Could he be a demon or the Devil himself?";
    private static final String PAGE_20_1 = "My questions have yet to be answered. I had to leave the town as quickly as possible and I could not walk out through the main gate as many more innocent people could die. I descended into the catacombs.";
    private static final String PAGE_20_2 = "As I got out of the town I had to find a way to reach the temple. I walked until I stumbled upon ";
    private static final String PAGE_21 = "a small village. But the people there weren't hostile so I used this opportunity to hire a carriage that is now taking me to my destination.";
    private static final String PAGE_21_D = "(10)";
    private static final String PAGE_22 = "The events are taking more and more unexpected turns. Everything is like in a dreadful dream. I find it hard to describe the latest occurrences cold-heartedly but I have to keep on making notes. Last night's voyage wasn't destined to last. My mind is precarious but I was not the only one to witness how";
    private static final String PAGE_23 = "unspeakably horrifying, hideous creatures tore the poor coachman's body apart, how they gnawed at the horses' body apart, how they gnawed at the horses' heads and limbs. But it was I who they must had   come for...";
    private static final String PAGE_23_D = "(11)";
    private static final String PAGE_24_1 = "Even my ever- growing strength was not enough to handle all of them. I was about to be";
    private static final String PAGE_24_2 = "devoured when I saw an armed stranger fighting his way towards me. If he hadn't come to my rescue I would not be writing these lines ";
    private static final String PAGE_24_D = "(12)";
    private static final String PAGE_25 = "now. He rapidly killed all the remaining ghouls and thus the battle was over. \nIt was a fit young man, who refused to say his name. He told me he was a hunter. A hunter for evil. I was kindly invited for a stay at his house in the woods, where I am now. Over the dinner,";
    private static final String PAGE_26 = "as he continued to let me into the stories of his life's mission, fearful thoughts were creeping in my mind: if he happened to find out I myself had a sinister past he would use the first opportunity to try to kill me. I know I have to flee and I can't let him know about it to save me some time.";
    private static final String PAGE_27 = "There is a long journey before me and even if the attacks continue I must face them alone. I will be moving out as the dawn breaks.";
    private static final String PAGE_28 = "Perhaps, my mind is playing tricks on me but I keep seeing these hellish creatures trying to attack me. I think they all were sent for me. No, I am confident of it now. It was the Devil whom I saw that night and it was my mistake to make deals with him. Now he knows I'm trying to fool him and he";
    private static final String PAGE_29 = "will not leave me alone. I have to save my soul. It is becoming harder to tell delirium from truth. But never before have I felt so powerful. I don't rest anymore. I have lost the need for sleep. I pursue my destination hoping to stay sane. My path now lies though the mountains. I hope I will write";
    private static final String PAGE_30 = "here again soon.";
    private static final String PAGE_30_D = "(13)";
    private static final String PAGE_31 = "I am putting the last pieces of my ability to reason to make this note. The Devil's games have almost worn out my spirit, but my body is strong. I have seen things that would drive even the strongest men crazy. I've gone through hell: blood, fire, ice and people - terrifyingly disfigured souls, all trying to kill me.";
    private static final String PAGE_32 = "I keep reading my diary to remain sane. To remember who I am. But I'm already close. If the priest told me everything ";
    private static final String PAGE_32_D = "(14)";
    private static final String PAGE_33 = "right, I must reach the temple promptly. This will be the end of my suffering. In my next note I hope I will write everything that will happen there. I will find answers or else it was all in vain. ";

    /**
     * Cache of built pages keyed 1 to 33; created lazily by getTable through loadMap and
     * afterwards only cleared, never set back to null.
     */
    private static ObjectMap<Integer, Table> tableMap;

    /**
     * Set to true each time a page is rebuilt through updateMap; it starts as true, and nothing in
     * this class resets it.
     */
    public static boolean updated = true;


    /**
     * Greedy word wrap: words are appended to the current line while the estimated width of line
     * plus word stays strictly below prefSize, otherwise the line is closed and the word starts a
     * new one. Width is estimated as character count times fontWidth, so proportional fonts are
     * only approximated. Example with prefSize 100 and fontWidth 10 on "ab cd efgh": " ab" (30), "
     * ab cd" (60), then 60 + 40 = 100 is not below 100, so " ab cd" is stored and "efgh" starts
     * the next line, giving [" ab cd", "efgh"].
     */
    private static Array<String> split(String labelText, float prefSize, float fontWidth) {
        labelText.trim();
        Array<String> strings = new Array<String>();
        // Splitting on single spaces means a double space yields an empty word, which is appended
        // as an extra space on the current line.
        String[] words = labelText.split(" ");
        String line = "";

        for (String s : words) {
            // The concatenation adds a leading space, so a line built this way starts with a
            // space. A word holding a newline always forces a break, so the newline begins a new
            // line in the output.
            if (line.length() * fontWidth + s.length() * fontWidth < prefSize && !s.contains("\n")) {
                line = line.concat(" " + s);
            } else {
                // Newlines are stripped only from the line being stored; the word that forced the
                // break keeps its newline in the line it now starts.
                line = line.replace("\n", "");
                strings.add(line);
                line = s;
            }
        }

        // Flushes the last open line; with no stored lines yet, the single line is always added,
        // so the result never holds zero elements, even for empty text.
        if (strings.size > 0) {
            // The last line is dropped when its text equals the previously stored line.
            if (!line.equals(strings.get(strings.size - 1))) {
                strings.add(line);
            }
        } else {
            strings.add(line);
        }

        return strings;
    }

    /**
     * Returns the cached page table for pageNumber, building it when needed, and lays it out for
     * display; pages above 33 give null. Because the cached table itself is resized and
     * repositioned on every call, all callers share and move the same Table instance.
     */
    public static Table getTable(int levelNumber, int pageNumber) {
        Table table = null;
        // Only the upper bound is checked; page numbers of 0 or below reach the map lookup, which
        // holds no entry for them.
        if (pageNumber <= 33) {
            // Must be stored before any build below, since builders such as createPage18 read the
            // static field rather than a parameter.
            TableHandler.levelNumber = levelNumber;
            // The first call builds all 33 pages at once, using the levelNumber just stored.
            if (tableMap == null) loadMap();
            // A cached page with no children was built while its condition was not met (pages 18
            // and 22 return empty tables then), so it is rebuilt now with the current levelNumber.
            // Pages that show only part of their text, such as 16 and 20, still have children and
            // are not rebuilt here; recreateTable handles those.
            if (tableMap.get(pageNumber).getChildren().size == 0)
                tableMap.put(pageNumber, createPage(pageNumber));
            table = tableMap.get(pageNumber);
            // Overrides any size the builder set, so every served page is half the screen wide and
            // y(532) high.
            table.setSize(MainMenu.WIDTH * 0.5f, y(532));
            table.top().left().padLeft(x(35)).padTop(y(10));
            // Even pages sit on the right half and odd pages on the left, both centred vertically;
            // for example with WIDTH 800 an even page starts at x = 400 and an odd page at x = 0.
            if (pageNumber % 2 == 0) {
                table.setPosition(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.5f - table.getHeight() * 0.5f);
            } else {
                table.setPosition(0, MainMenu.HEIGHT * 0.5f - table.getHeight() * 0.5f);
            }
        }
        return table;
    }

    /**
     * Fills the map with all pages 1 to 33, replacing every entry; on a second call the existing
     * map is cleared and reused rather than replaced.
     */
    public static void loadMap() {
        if (tableMap == null) {
            tableMap = new ObjectMap<Integer, Table>(33);
        } else {
            tableMap.clear();
        }
        // Keys run from 1, matching the page numbers used by createPage and getTable, so no key 0
        // exists.
        for (int i = 0; i < 33; i++) {
            tableMap.put(i + 1, createPage(i + 1));
        }
    }

    /**
     * Rebuilds one page from scratch with the current levelNumber and replaces the cached table;
     * tableMap must already exist, since it is used without a null check.
     */
    private static void updateMap(int pageNumber) {
        tableMap.put(pageNumber, createPage(pageNumber));
        updated = true;
    }

    /**
     * Converts a horizontal layout value into the pixel value for the current screen through
     * Proportionizor; used for paddings and drawing widths.
     */
    private static float x(float x) {
        return Proportionizor.calculatePixelValWidth(x);
    }

    /**
     * Vertical counterpart of x, used for top and bottom paddings and drawing heights.
     */
    private static float y(float y) {
        return Proportionizor.calculatePixelValHeight(y);
    }


    /**
     * Single block of text wrapped to half the screen width, one Label per row.
     */
    private static Table createPage1() {
        Table table = new Table();
        // This size is replaced by getTable's setSize whenever the page is served through
        // getTable.
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_1, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Lays out a narrow text column beside a drawing in the first row, then a full-width paragraph
     * below spanning both columns.
     */
    private static Table createPage2() {
        Table motherTable = new Table();
        motherTable.top();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        Table firstTextTable = new Table();
        // A quarter of the screen width leaves room for the drawing to the right of this column.
        Array<String> first = split(PAGE_2_1, MainMenu.WIDTH * 0.25f, MainMenu.FONT_WIDTH);

        for (String s : first) {
            Label l = new Label(s, MainMenu.style);
            // The last line is found by content, so it gets a top padding of y(50) and no row
            // break after it; any earlier line with the same text would be treated the same way.
            if (s.equals(first.get(first.size - 1))) {
                firstTextTable.add(l).align(Align.topLeft).padTop(y(50));
            } else {
                firstTextTable.add(l).align(Align.topLeft);
                firstTextTable.row();
            }
        }
        // The nested column takes the first cell of the outer table, and the drawing added next
        // takes the second.
        motherTable.add(firstTextTable).top().colspan(1).align(Align.topLeft);

        // The drawing region is looked up three times; each lookup goes through the asset manager,
        // so the atlas must already be loaded there or the get call fails.
        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_2_D)));
        // The container is sized to the region's own pixel size passed through the same screen
        // scaling as paddings.
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_2_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_2_D).getRegionHeight()));
        motherTable.add(image).colspan(1).align(Align.topLeft);
        motherTable.row();

        // colspan(2) makes each line span both columns of the row above; padBottom(y(7)) spaces
        // the lines apart.
        for (String s : split(PAGE_2_2, MainMenu.WIDTH * 0.45f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft).padBottom(y(7));
            motherTable.row();
        }
        return motherTable;
    }

    /**
     * The opening lines span both columns at the top, then a narrow text column sits on the left
     * of a drawing.
     */
    private static Table createPage3() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        // Nearly the full half-screen width, since these lines span both columns.
        Array<String> f = split(PAGE_3_1, MainMenu.WIDTH * 0.47f, MainMenu.FONT_WIDTH);

        for (String s : f) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
        }

        Table secondTable = new Table();
        // Narrower wrap for the column that shares its row with the drawing.
        Array<String> ff = split(PAGE_3_2, MainMenu.WIDTH * 0.3f, MainMenu.FONT_WIDTH);

        for (String s : ff) {
            Label l = new Label(s, MainMenu.style);
            secondTable.add(l).colspan(1).align(Align.topLeft);
            secondTable.row();
        }
        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_3_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_3_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_3_D).getRegionHeight()));
        // Text column and drawing are added on the same row after the spanning lines, with
        // different top paddings so the drawing sits lower than the text.
        motherTable.add(secondTable).align(Align.topLeft).padTop(y(25));
        motherTable.add(image).padTop(y(50));

        return motherTable;
    }

    /**
     * Plain single block; no size is set here, so the size comes only from getTable.
     */
    private static Table createPage4() {
        Table table = new Table();

        for (String s : split(PAGE_4, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Short first paragraph, blank space, then a wider second paragraph.
     */
    private static Table createPage5() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        Array<String> f = split(PAGE_5_1, MainMenu.WIDTH * 0.35f, MainMenu.FONT_WIDTH);
        for (String s : f) {
            // Appending two newlines to the last line makes that label taller, leaving a visible
            // gap before the next paragraph.
            if (s.equals(f.get(f.size - 1))) {
                s += "\n\n";
            }
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).align(Align.topLeft);
            motherTable.row();
        }

        // The second paragraph wraps wider than the first.
        for (String s : split(PAGE_5_2, MainMenu.WIDTH * 0.45f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).align(Align.topLeft);
            motherTable.row();
        }

        return motherTable;
    }

    /**
     * Two paragraphs at half the screen width, separated by the same blank-line trick as
     * createPage5.
     */
    private static Table createPage6() {
        Table table = new Table();

        Array<String> f = split(PAGE_6_1, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH);
        for (String s : f) {
            // The last line of the first paragraph carries two extra newlines, producing the gap
            // between the paragraphs.
            if (s.equals(f.get(f.size - 1))) {
                s += "\n\n";
            }
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        for (String s : split(PAGE_6_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Drawing on top, then text indented to the right.
     */
    private static Table createPage7() {
        Table table = new Table();

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_7_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_7_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_7_D).getRegionHeight()));
        // Negative top padding pulls the drawing up by y(100), and padLeft shifts it right.
        table.add(image).padTop(-y(100)).padLeft(x(50));
        table.row();

        for (String s : split(PAGE_7, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft).padLeft(x(25));
            table.row();
        }

        return table;
    }

    /**
     * Full-width paragraph first, then a narrow text column beside a drawing.
     */
    private static Table createPage8() {
        Table motherTable = new Table();

        Array<String> f = split(PAGE_8_1, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH);
        for (String s : f) {
            Label l = new Label(s, MainMenu.style);
            // Lines span two columns because the row below holds two cells.
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
        }

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_8_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_8_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_8_D).getRegionHeight()));

        Table t = new Table();
        Array<String> ff = split(PAGE_8_2, MainMenu.WIDTH * 0.25f, MainMenu.FONT_WIDTH);
        for (String s : ff) {
            // The leading newline on the first line of this block adds a blank line above it; the
            // text constant itself starts with a newline, which split keeps on that line as well.
            if (s.equals(ff.first())) {
                s = "\n" + s;
            }
            Label l = new Label(s, MainMenu.style);
            t.add(l).align(Align.topLeft);
            t.row();
        }
        // Text column goes into the left cell and the drawing into the right cell of the same row.
        motherTable.add(t).align(Align.topLeft);
        motherTable.add(image);

        return motherTable;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage9() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_9, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Wraps at 0.53 of the screen width and spaces every line after the first by y(10).
     */
    private static Table createPage10() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        // The wrap width slightly exceeds the half-screen table width that getTable sets.
        Array<String> f = split(PAGE_10, MainMenu.WIDTH * 0.53f, MainMenu.FONT_WIDTH);

        for (String s : f) {
            Label l = new Label(s, MainMenu.style);
            // Detection is by content, so only lines whose text differs from the first line get
            // the y(10) top padding.
            if (s.equals(f.first())) {
                table.add(l).align(Align.topLeft);
            } else {
                table.add(l).align(Align.topLeft).padTop(y(10));
            }
            table.row();
        }

        return table;
    }

    /**
     * Narrow text column beside a drawing, then a full-width paragraph below.
     */
    private static Table createPage11() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        Table firstTextTable = new Table();
        Array<String> first = split(PAGE_11_1, MainMenu.WIDTH * 0.3f, MainMenu.FONT_WIDTH);

        for (String s : first) {
            Label l = new Label(s, MainMenu.style);
            firstTextTable.add(l).align(Align.topLeft);
            // No row break after the last line, so the column ends without an empty trailing row.
            if (!s.equals(first.get(first.size - 1))) {
                firstTextTable.row();
            }
        }
        motherTable.add(firstTextTable).colspan(1).align(Align.topLeft);

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_11_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_11_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_11_D).getRegionHeight()));
        // Negative paddings on three sides let the drawing overlap the space around its cell
        // instead of enlarging the row.
        motherTable.add(image).colspan(1).padTop(-y(50)).padLeft(-x(50)).padBottom(-y(60));
        motherTable.row();

        // These lines span both columns of the row above.
        for (String s : split(PAGE_11_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
        }

        return motherTable;
    }

    /**
     * Single block wrapped at 0.48 of the screen width.
     */
    private static Table createPage12() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_12, MainMenu.WIDTH * 0.48f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Narrow text column beside a drawing, then a full-width paragraph below.
     */
    private static Table createPage13() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        Table firstTextTable = new Table();
        Array<String> first = split(PAGE_13_1, MainMenu.WIDTH * 0.3f, MainMenu.FONT_WIDTH);

        for (String s : first) {
            Label l = new Label(s, MainMenu.style);
            firstTextTable.add(l).align(Align.topLeft);
            // For the last line, row is called an extra time before the unconditional row below.
            if (s.equals(first.get(first.size - 1))) {
                firstTextTable.row();
            }
            firstTextTable.row();
        }
        motherTable.add(firstTextTable).top().colspan(1).align(Align.topLeft);

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_13_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_13_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_13_D).getRegionHeight()));
        // Negative left and bottom paddings pull the drawing toward the text column and the
        // paragraph below.
        motherTable.add(image).colspan(1).padLeft(-x(50)).padBottom(-y(10));
        motherTable.row();

        for (String s : split(PAGE_13_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
        }

        return motherTable;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage14() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_14, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Full-width paragraph, then a drawing on the left beside a narrow text column.
     */
    private static Table createPage15() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        // Wraps at 0.55 of the screen width, a little wider than the table getTable serves.
        Array<String> f = split(PAGE_15_1, MainMenu.WIDTH * 0.55f, MainMenu.FONT_WIDTH);

        for (String s : f) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
            // An extra row call after the last line, matched by content.
            if (s.equals(f.get(f.size - 1))) {
                motherTable.row();
            }
        }

        Table secondTable = new Table();
        // Quarter-width wrap keeps this column narrow enough to share a row with the drawing.
        Array<String> ff = split(PAGE_15_2, MainMenu.WIDTH * 0.25f, MainMenu.FONT_WIDTH);

        for (String s : ff) {
            Label l = new Label(s, MainMenu.style);
            secondTable.add(l).colspan(1).align(Align.topLeft);
            secondTable.row();
        }

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_15_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_15_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_15_D).getRegionHeight()));

        // Drawing first so it takes the left cell, with the text column on the right.
        motherTable.add(image);
        motherTable.add(secondTable).align(Align.topLeft);

        return motherTable;
    }

    /**
     * The second paragraph is added only when levelNumber is above 5; built at level 5 or below,
     * the page still has children, so getTable does not rebuild it and recreateTable is needed to
     * add the rest.
     */
    private static Table createPage16() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_16_1, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }
        // Strictly greater: at level 5 the page shows only the first paragraph, at 6 and above
        // both.
        if (levelNumber > 5) {
            for (String s : split(PAGE_16_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
                Label l = new Label(s, MainMenu.style);
                table.add(l).align(Align.topLeft);
                table.row();
            }
        }

        return table;
    }

    /**
     * Drawing on the left beside a narrow text column, then a full-width paragraph.
     */
    private static Table createPage17() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        Table firstTextTable = new Table();
        // The narrowest wrap in the class, 0.23 of the screen width, for the column beside the
        // drawing.
        Array<String> first = split(PAGE_17_1, MainMenu.WIDTH * 0.23f, MainMenu.FONT_WIDTH);

        for (String s : first) {
            Label l = new Label(s, MainMenu.style);
            firstTextTable.add(l).align(Align.topLeft);
            firstTextTable.row();
        }

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_17_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_17_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_17_D).getRegionHeight()));
        // Negative bottom and right paddings let the drawing reach into the text column and the
        // row below.
        motherTable.add(image).colspan(1).padBottom(-y(60)).padRight(-x(35));
        motherTable.add(firstTextTable).top().colspan(1).align(Align.topLeft);
        motherTable.row();

        for (String s : split(PAGE_17_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
        }

        return motherTable;
    }

    /**
     * The whole page is conditional: at levelNumber 6 or below the returned table is empty, which
     * getTable detects through its zero child count and rebuilds on a later call.
     */
    private static Table createPage18() {
        Table motherTable = new Table();
        // Content appears from level 7 upward.
        if (levelNumber > 6) {
            Array<String> f = split(PAGE_18_1, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH);

            for (String s : f) {
                Label l = new Label(s, MainMenu.style);
                motherTable.add(l).colspan(2).align(Align.topLeft);
                motherTable.row();
            }

            Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_18_D)));
            image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_18_D).getRegionWidth()));
            image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_18_D).getRegionHeight()));

            Table t = new Table();
            Array<String> ff = split(PAGE_18_2, MainMenu.WIDTH * 0.25f, MainMenu.FONT_WIDTH);

            for (String s : ff) {
                Label l = new Label(s, MainMenu.style);
                t.add(l).align(Align.topLeft);
                t.row();
            }
            // Text column in the left cell and drawing in the right cell of the last row.
            motherTable.add(t).align(Align.topLeft);
            motherTable.add(image);
        }

        return motherTable;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage19() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_19, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * First paragraph always, second only above level 7; like page 16, the partial page is not
     * rebuilt by getTable.
     */
    private static Table createPage20() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_20_1, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        // Strictly greater: the second paragraph appears from level 8 upward.
        if (levelNumber > 7) {
            for (String s : split(PAGE_20_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
                Label l = new Label(s, MainMenu.style);
                table.add(l).align(Align.topLeft);
                table.row();
            }
        }

        return table;
    }

    /**
     * Text first, drawing centred below it.
     */
    private static Table createPage21() {
        Table table = new Table();

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_21_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_21_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_21_D).getRegionHeight()));

        for (String s : split(PAGE_21, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }
        // Another row break before the drawing.
        table.row();
        table.add(image).align(Align.center).padTop(y(50));

        return table;
    }

    /**
     * Entirely conditional like createPage18; below level 9 the table is empty and is rebuilt by
     * getTable once it has children to show.
     */
    private static Table createPage22() {
        Table table = new Table();
        // Even the size is set only inside this branch, so an empty page keeps its default size
        // until getTable sizes it.
        if (levelNumber > 8) {
            table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

            for (String s : split(PAGE_22, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
                Label l = new Label(s, MainMenu.style);
                table.add(l).align(Align.topLeft);
                table.row();
            }
        }

        return table;
    }

    /**
     * Drawing on top with negative paddings, then text wrapped at 0.52 of the screen width.
     */
    private static Table createPage23() {
        Table table = new Table();

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_23_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_23_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_23_D).getRegionHeight()));
        // The negative top and bottom paddings shrink the space the drawing takes, bringing the
        // text up beneath it.
        table.add(image).padTop(-y(50)).padBottom(-y(25));
        table.row();

        for (String s : split(PAGE_23, MainMenu.WIDTH * 0.52f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Drawing on the left beside a narrow text column, then a full-width paragraph.
     */
    private static Table createPage24() {
        Table motherTable = new Table();
        motherTable.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        Table firstTextTable = new Table();
        Array<String> first = split(PAGE_24_1, MainMenu.WIDTH * 0.25f, MainMenu.FONT_WIDTH);

        for (String s : first) {
            Label l = new Label(s, MainMenu.style);
            firstTextTable.add(l).align(Align.topLeft);
            firstTextTable.row();
        }

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_24_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_24_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_24_D).getRegionHeight()));
        // Negative paddings keep the drawing from making its row taller.
        motherTable.add(image).colspan(1).padTop(-y(50)).padBottom(-y(40));
        // The text column is pulled up by y(30) to line up with the raised drawing.
        motherTable.add(firstTextTable).top().colspan(1).align(Align.topLeft).padTop(-y(30));
        motherTable.row();

        for (String s : split(PAGE_24_2, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            motherTable.add(l).colspan(2).align(Align.topLeft);
            motherTable.row();
        }

        return motherTable;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage25() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_25, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage26() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_26, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage27() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_27, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage28() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_28, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Single block at half width.
     */
    private static Table createPage29() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_29, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Short text followed by a drawing placed below it and shifted right.
     */
    private static Table createPage30() {
        Table table = new Table();

        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_30_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_30_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_30_D).getRegionHeight()));

        for (String s : split(PAGE_30, MainMenu.WIDTH * 0.5f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }
        // Another row break before the drawing.
        table.row();
        table.add(image).padTop(y(50)).padLeft(x(50));

        return table;
    }

    /**
     * Single block wrapped at 0.53 of the screen width.
     */
    private static Table createPage31() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_31, MainMenu.WIDTH * 0.53f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * The drawing is always shown; the text below it appears only when the ALL_FINISHED preference
     * is true. A missing key reads as false in libGDX preferences, so the text stays hidden until
     * that flag is stored.
     */
    private static Table createPage32() {
        Table table = new Table();
        Container<Image> image = new Container<Image>(new Image(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_32_D)));
        image.width(x(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_32_D).getRegionWidth()));
        image.height(y(SlashEm.ASSET_MANAGER.get(MainMenu.DRAWINGS_ATLAS, TextureAtlas.class).findRegion(DRAWING_PREFIX + PAGE_32_D).getRegionHeight()));
        // The preference is read each time the page is built, so a change shows only after this
        // page is rebuilt.
        if (Gdx.app.getPreferences(SlashEm.preferencesName).getBoolean("ALL_FINISHED")) {
            table.add(image).padLeft(x(100)).align(Align.topLeft);
            table.row();

            for (String s : split(PAGE_32, MainMenu.WIDTH * 0.44f, MainMenu.FONT_WIDTH)) {
                Label l = new Label(s, MainMenu.style);
                table.add(l).align(Align.topLeft);
                table.row();
            }
        } else {
            table.add(image).padLeft(x(100)).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Last page, a single block wrapped at 0.47 of the screen width.
     */
    private static Table createPage33() {
        Table table = new Table();
        table.setSize(MainMenu.WIDTH * 0.5f, MainMenu.HEIGHT * 0.8f);

        for (String s : split(PAGE_33, MainMenu.WIDTH * 0.47f, MainMenu.FONT_WIDTH)) {
            Label l = new Label(s, MainMenu.style);
            table.add(l).align(Align.topLeft);
            table.row();
        }

        return table;
    }

    /**
     * Maps a page number to its builder; each builder makes a new Table, so callers get a fresh
     * instance every time.
     */
    private static Table createPage(int page) {
        Table table;
        switch (page) {
            case 1:
                table = createPage1();
                break;
            case 2:
                table = createPage2();
                break;
            case 3:
                table = createPage3();
                break;
            case 4:
                table = createPage4();
                break;
            case 5:
                table = createPage5();
                break;
            case 6:
                table = createPage6();
                break;
            case 7:
                table = createPage7();
                break;
            case 8:
                table = createPage8();
                break;
            case 9:
                table = createPage9();
                break;
            case 10:
                table = createPage10();
                break;
            case 11:
                table = createPage11();
                break;
            case 12:
                table = createPage12();
                break;
            case 13:
                table = createPage13();
                break;
            case 14:
                table = createPage14();
                break;
            case 15:
                table = createPage15();
                break;
            case 16:
                table = createPage16();
                break;
            case 17:
                table = createPage17();
                break;
            case 18:
                table = createPage18();
                break;
            case 19:
                table = createPage19();
                break;
            case 20:
                table = createPage20();
                break;
            case 21:
                table = createPage21();
                break;
            case 22:
                table = createPage22();
                break;
            case 23:
                table = createPage23();
                break;
            case 24:
                table = createPage24();
                break;
            case 25:
                table = createPage25();
                break;
            case 26:
                table = createPage26();
                break;
            case 27:
                table = createPage27();
                break;
            case 28:
                table = createPage28();
                break;
            case 29:
                table = createPage29();
                break;
            case 30:
                table = createPage30();
                break;
            case 31:
                table = createPage31();
                break;
            case 32:
                table = createPage32();
                break;
            case 33:
                table = createPage33();
                break;
            // Numbers outside 1 to 33 give null; loadMap only asks for 1 to 33, but updateMap
            // would store null for other keys.
            default:
                table = null;
        }
        return table;
    }

    /**
     * Rebuilds a single cached page for a given level, for pages whose content depends on progress
     * and that getTable would not rebuild because they are already non-empty.
     */
    public static void recreateTable(int pageNumber, int levelNumber) {
        // Set before updateMap so the builder sees the new level.
        TableHandler.levelNumber = levelNumber;
        updateMap(pageNumber);
    }
}
