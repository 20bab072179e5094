/*
 * Scales values from a 1280 by 768 layout to the current MainMenu size; e.g. with WIDTH 1920,
 * calculatePixelValWidth(100) gives 150. fontVal truncates its result to an int, and
 * underlineScale divides by a fixed 182.
 */
package com.peltara.slashem.Utils;

import com.peltara.slashem.screens.MainMenu;

public class Proportionizor {



    public static float calculatePixelValWidth(float val){
        return (MainMenu.WIDTH*val)/1280;

    }
    public static float calculatePixelValHeight(float val){
        return (MainMenu.HEIGHT*val)/768;
    }

    public static float underlineScale(float width){
        return width/182;
    }

    public static int fontVal( int val){
        return  (int)(val*MainMenu.WIDTH/1280f);
    }
  public static float particlesScaleX (){
      return MainMenu.WIDTH/1280f;
  }
    public static float particlesScaleY (){
        return MainMenu.HEIGHT/768f;
    }

}
