/*
 * Per-frame update for the settings menu, like the play menu but with no underline animation.
 * Before a switch it draws the spread and the four containers. After a switch, while loaded is
 * false, it rebuilds the flip pages as copies of the end paper, right, left and right sprites. It
 * then runs the inherited forward or backward page turn chosen by goingBack.
 */
package com.peltara.slashem.screens.MenuScreens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MenuScreen;
import com.peltara.slashem.screens.PageFlip.Page;

/**
 * Settings menu screen logic.
 */
public class SettingsMenuScreen extends MenuScreen {
	
	public SettingsMenuScreen(MainMenu menu) {
		super(menu);
	}
	
	@Override
	public void update(float delta) {
		if(!mainMenu.switched) {
			mainMenu.tornOutPages.draw(mainMenu.batch);
			mainMenu.endPaperFront.draw(mainMenu.batch);
			mainMenu.leftPageSprite.draw(mainMenu.batch);
			mainMenu.rightPageSprite.draw(mainMenu.batch);
			
			mainMenu.container.draw(mainMenu.batch, 1f);
			mainMenu.containerleft.draw(mainMenu.batch, 1f);
			// Both line containers are drawn after both main containers, so each line lies over
			// the containers.
			mainMenu.containerLine.draw(mainMenu.batch, 1f);
			mainMenu.containerleftLine.draw(mainMenu.batch, 1f);
		}
		else {
			if(!mainMenu.loaded) {
				// Needed because insert shifts existing items; without the clear the list would
				// grow by four every frame while loaded stays false.
				if(mainMenu.activePages.size > 0) {
					mainMenu.activePages.clear();
				}
				mainMenu.activePages.insert(0, 
						new Page(new Sprite(mainMenu.endPaperFront), mainMenu.camera));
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
