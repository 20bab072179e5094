/*
 * Per-frame update for the main menu: before a switch it draws the torn-out pages, the front end
 * paper and only the right page, and after a switch it draws nothing.
 */
package com.peltara.slashem.screens.MenuScreens;

import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MenuScreen;

/**
 * Main menu screen logic.
 */
public class MainMenuScreen extends MenuScreen {
	
	public MainMenuScreen(MainMenu menu) {
		super(menu);
	}
	
	@Override
	public void update(float delta) {
		if(!mainMenu.switched) {
			mainMenu.tornOutPages.draw(mainMenu.batch);
			mainMenu.endPaperFront.draw(mainMenu.batch);
			mainMenu.rightPageSprite.draw(mainMenu.batch);
		}
	}
}
