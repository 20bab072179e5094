/*
 * Static lookup tables for the menu book. They give the labels each PseudoScreen shows on its
 * right and left pages, the title keys for those pages, the screen a tapped label opens, and the
 * screen the back action returns to. Both maps fill lazily on first lookup. split wraps text into
 * lines by estimating a fixed width per character.
 */
package com.peltara.slashem.screens.PageFlip;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MainMenu.PseudoScreen;

public class LabelHandler {
	
	/**
	 * Right-page title keys returned by resolveTableTitle; CREDITS has one here but gets no left
	 * title.
	 */
	final static String playMenuTitle = "single_play";
	final static String learnToPlayTitle = "instructions";
	final static String settingsTitle = "video";
	final static String creditsTitle = "credits";
	
	final static String playMenuLeftTitle = "story_line";
	final static String learnToPlayLeftTitle = "instr_vid";
	final static String settingsLeftTitle = "audio";
	
	// menu labels
	final static String[] playMenu = { "Choose chapter" };
	final static String[] playMenuLeft = {"New Game", "Continue Game"};
	final static String[] learnToPlayMenuLeft = { "Watch instructions video" };
	final static String[] learnToPlayMenu = { "Control system",
		"Your left thumb controls the direction Renatus is going. Put your thumb in the left part of the screen to start playing, move it left or right to change direction, release it to pause. Your right thumb controls the rapier."};
	final static String[] instructionsTipsMenu = { };
	final static String[] settingsMenuLeft = {"Menu music", "Menu sfx", "In-game music", "In-game sfx"};
	final static String[] settingsMenu = { "Maximum amount of dead mobs on the screen", 
		"Note: many mobs means a real massacre but it may affect performance" };
	/**
	 * Labels must match the keys in mapLabelsToScreens for resolve to find a target; "Remove Ads"
	 * has no key, so resolve returns null for it.
	 */
	final static String[] mainMenu = { "Start Game", "Learn to Play", "Settings", "Credits", "Remove Ads"};
	final static String[] credits = { "Credits"};
	final static String[] creditsLeft = { "Credits"};

	
	/**
	 * Maps label text to its target screen; filled on the first resolve call.
	 */
	static final ObjectMap<String, PseudoScreen> map = new ObjectMap<String, MainMenu.PseudoScreen>();
	/**
	 * Maps a screen to its back target; filled on the first resolveBack call.
	 */
	static final ObjectMap<PseudoScreen, PseudoScreen> screensMap = new ObjectMap<PseudoScreen, MainMenu.PseudoScreen>();
	
	/**
	 * Right-page labels; CREDITS and any other unlisted screen fall to default and return null, so
	 * callers must handle null.
	 */
	public static String[] resolveTable(PseudoScreen screen) {
		switch(screen) {
			case MAIN_MENU:
				return mainMenu;
			case PLAY_MENU:
				return playMenu;
			case LEARN_TO_PLAY:
				return learnToPlayMenu;
			case SETTINGS:
				return settingsMenu;
			default:
				return null;			
		}
	}
	
	public static String resolveTableTitle(PseudoScreen screen) {
		switch(screen) {
			case PLAY_MENU:
				return playMenuTitle;
			case LEARN_TO_PLAY:
				return learnToPlayTitle;
			case SETTINGS:
				return settingsTitle;
			case CREDITS:
				return creditsTitle;
			default:
				return null;			
		}
	}
	
	/**
	 * CREDITS and MAIN_MENU return null, so they have no left-page title.
	 */
	public static String resolveTableLeftTitle(PseudoScreen screen) {
		switch(screen) {
			case PLAY_MENU:
				return playMenuLeftTitle;
			case LEARN_TO_PLAY:
				return learnToPlayLeftTitle;
			case SETTINGS:
				return settingsLeftTitle;
			default:
				return null;
		}
	}
	
	/**
	 * Left-page labels; MAIN_MENU is not listed and gets null.
	 */
	public static String[] resolveTurningTable(PseudoScreen screen) {
		switch(screen) {
			case PLAY_MENU:
				return playMenuLeft;
			case LEARN_TO_PLAY:
				return learnToPlayMenuLeft;				
			case SETTINGS:
				return settingsMenuLeft;
			case CREDITS:
				return creditsLeft;
			default:
				return null;			
		}
	}
	
	/**
	 * A greedy wrap: a word joins the current line while (line chars + word chars) * fontWidth
	 * stays below width; otherwise the line is stored and the word starts a new one. For example,
	 * width 100 and fontWidth 10 turn "ab cd efghij" into " ab cd" then "efghij", because
	 * 6*10+6*10 = 120 is not below 100.
	 */
	public static Array<String> split(String string, float width, float fontWidth) {	
		Array<String> text = new Array<String>();
		
		String[] words = string.split(" ");
		String result = "";
		for(String word : words) {
			if(result.length()*fontWidth + 
				word.length() * fontWidth < width) {
				result = result + " " + word;
			}
			else {
				// If the first word alone is too wide, result is still empty here, so no blank
				// line is stored.
				if(!result.isEmpty()) text.add(result);
				result = word;
			}
		}
		// Appends the line still being built, unless it equals the last stored line.
		if(text.size > 0) {
			if(!result.equals(text.get(text.size - 1)))
				text.add(result);
		}
		else {
			// With nothing stored, the built line is added anyway, so the result always holds at
			// least one element.
			text.add(result);
		}
		return text;
	}
	
	public static PseudoScreen resolve(String key) {
		// An empty map means no lookup has run yet, since a fill puts eight entries.
		if(map.size == 0) {
			mapLabelsToScreens();
		}
		return map.get(key);
	}
	
	public static PseudoScreen resolveBack(PseudoScreen key) {
		if(screensMap.size == 0) {
			mapBackScreens();
		}
		return screensMap.get(key);
	}
	
	private static void mapLabelsToScreens() {
		map.put("Start Game", PseudoScreen.PLAY_MENU);
		map.put("Learn to Play", PseudoScreen.LEARN_TO_PLAY);
		map.put("Settings", PseudoScreen.SETTINGS);
		map.put("Credits", PseudoScreen.CREDITS);
		map.put("Choose chapter", PseudoScreen.CHOOSE_LEVEL_MENU_1);
		map.put("Instructions and Tips", PseudoScreen.LEARN_TO_PLAY);
		
		map.put("New Game", PseudoScreen.STORY_MODE_NEW);
		map.put("Continue Game", PseudoScreen.STORY_MODE);
	}
	
	private static void mapBackScreens() {
		// MAIN_MENU has no entry, so resolveBack returns null for it.
		screensMap.put(PseudoScreen.PLAY_MENU, PseudoScreen.MAIN_MENU);
		screensMap.put(PseudoScreen.SETTINGS, PseudoScreen.MAIN_MENU);
		screensMap.put(PseudoScreen.CREDITS, PseudoScreen.MAIN_MENU);
		screensMap.put(PseudoScreen.LEARN_TO_PLAY, PseudoScreen.MAIN_MENU);
		
		// Later pages step back one at a time, e.g. CHOOSE_LEVEL_MENU_3 to _2 to _1 to PLAY_MENU
		// to MAIN_MENU.
		screensMap.put(PseudoScreen.CHOOSE_LEVEL_MENU_1, PseudoScreen.PLAY_MENU);
		screensMap.put(PseudoScreen.CHOOSE_LEVEL_MENU_2, PseudoScreen.CHOOSE_LEVEL_MENU_1);
		screensMap.put(PseudoScreen.CHOOSE_LEVEL_MENU_3, PseudoScreen.CHOOSE_LEVEL_MENU_2);
		
		screensMap.put(PseudoScreen.LEARN_TO_PLAY_2, PseudoScreen.LEARN_TO_PLAY);
		screensMap.put(PseudoScreen.LEARN_TO_PLAY_3, PseudoScreen.LEARN_TO_PLAY_2);
		
		screensMap.put(PseudoScreen.CREDITS_3, PseudoScreen.CREDITS_2);
		screensMap.put(PseudoScreen.CREDITS_2, PseudoScreen.CREDITS);
	}
}
