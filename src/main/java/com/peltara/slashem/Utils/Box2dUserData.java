/*
 * Pairs a slot name with a sprite; both are set only in the constructor and read through getters.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class Box2dUserData {

    private String slotName;
    private Sprite sprite;


    public Box2dUserData(String slotName,Sprite sprite){
        this.slotName = slotName;
        this.sprite = sprite;

    }

    public String getSlotName(){
        return slotName;
    }

    public Sprite getSprite(){
        return sprite;
    }
}
