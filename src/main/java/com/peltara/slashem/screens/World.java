/*
 * Builds the game world, which holds only the player character, a Renatus placed at (640, 75)
 * scaled through Proportionizor.
 */
package com.peltara.slashem.screens;

import com.badlogic.gdx.math.Vector2;
import com.peltara.slashem.Utils.Proportionizor;
import com.peltara.slashem.characters.Renatus;

public class World {
	private Renatus faust;
	
	public World(){
		createWorld();
	}
	
	public Renatus getFaust(){
		return faust;
	}
	
	private void createWorld(){
		faust = new Renatus(new Vector2(Proportionizor.calculatePixelValWidth(640),Proportionizor.calculatePixelValHeight(75)));
	}
	
	
}
