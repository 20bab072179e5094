/*
 * Per-frame update for the chapter-selection view, steered by flags on the shared MainMenu. Until
 * switched is set it only draws the static spread. After that, while loaded is false, it rebuilds
 * four flip pages, then hands off to the inherited forward or backward page turn chosen by
 * goingBack.
 */
package com.peltara.slashem.screens.MenuScreens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MenuScreen;
import com.peltara.slashem.screens.PageFlip.Page;

/**
 * Chapter selection screen logic.
 */
public class ChooseLevelScreen extends MenuScreen {
	
	public ChooseLevelScreen(MainMenu menu) {
		super(menu);
	}
	
	@Override
	public void update(float delta) {
		if(!mainMenu.switched) {
			mainMenu.tornOutPages.draw(mainMenu.batch);
			mainMenu.endPaperFront.draw(mainMenu.batch);
			mainMenu.leftPageSprite.draw(mainMenu.batch);
			mainMenu.rightPageSprite.draw(mainMenu.batch);
		}
		else {
			if(!mainMenu.loaded) {
				if(mainMenu.activePages.size > 0) {
					// Clearing first keeps the list at exactly four pages, because Array.insert
					// shifts existing items instead of replacing them.
					mainMenu.activePages.clear();
				}
				// Each Page gets a new Sprite copy, so moving or resizing a flip page leaves the
				// menu's own sprites untouched; the order alternates left, right, left, right.
				mainMenu.activePages.insert(0, 
						new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
				mainMenu.activePages.insert(1, 
						new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
				mainMenu.activePages.insert(2, 
						new Page(new Sprite(mainMenu.leftPageSprite), mainMenu.camera));
				mainMenu.activePages.insert(3, 
						new Page(new Sprite(mainMenu.rightPageSprite), mainMenu.camera));
			}
			if(!mainMenu.goingBack) {
				turnPageForward(delta);
			} else {
				turnPageBack(delta);
			}
		}
		
	}
}
