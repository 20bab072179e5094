/*
 * Per-frame update for the play menu. Until mainMenu.switched is set, it draws the spread, the
 * four label containers and, if drawPlayMenuUnderline is on, the animated underline. Once
 * switched, while loaded is false, it refills four flip pages from copies of the end paper and
 * page sprites. It then calls the inherited forward or backward page turn, chosen by goingBack.
 */
package com.peltara.slashem.screens.MenuScreens;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.peltara.slashem.screens.MainMenu;
import com.peltara.slashem.screens.MenuScreen;
import com.peltara.slashem.screens.PageFlip.Page;

/**
 * Play menu screen logic.
 */
public class PlayMenuScreen extends MenuScreen {
	
	public PlayMenuScreen(MainMenu menu) {
		super(menu);
	}
	
	@Override
	public void update(float delta) {
		if(!mainMenu.switched) {
			// Draw order sets layering, and here the end paper goes down before the torn-out
			// pages, the reverse of the other menu screens.
			mainMenu.endPaperFront.draw(mainMenu.batch);
			mainMenu.tornOutPages.draw(mainMenu.batch);
			mainMenu.leftPageSprite.draw(mainMenu.batch);
			mainMenu.rightPageSprite.draw(mainMenu.batch);
			
			// Containers are drawn after the page sprites so they sit on top, with parent alpha 1
			// so they are fully opaque.
			mainMenu.container.draw(mainMenu.batch, 1f);
			mainMenu.containerleft.draw(mainMenu.batch, 1f);
			mainMenu.containerleftLine.draw(mainMenu.batch, 1f);
			mainMenu.containerLine.draw(mainMenu.batch, 1f);
			
			if(mainMenu.drawPlayMenuUnderline) {
				// The order matters: advance the animation by delta, apply it to the skeleton,
				// recompute world transforms, then render, so the drawn pose is this frame's.
				mainMenu.underlineAnimationState.update(delta);
				mainMenu.underlineAnimationState.apply(mainMenu.underlineSkeleton);
				mainMenu.underlineSkeleton.updateWorldTransform();
				mainMenu.renderer.draw(mainMenu.batch, mainMenu.underlineSkeleton);
			}
		}
		else {
			if(!mainMenu.loaded) {
				if(mainMenu.activePages.size > 0) {
					mainMenu.activePages.clear();
				}
				// The first flip page copies the end paper rather than the left page sprite,
				// unlike the chapter screen.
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
