/*
 * Holds one spawn decision: whether the swipe is empty, which side it comes from as an int, and
 * whether it starts a big group.
 */
package com.peltara.slashem.Utils;

public class SpawnEntry {
   private boolean emptySwipe,bigGroupStart;

    private int side;
    private int mobType;

    public SpawnEntry(boolean emptySwipe, int side,boolean bigGroupStart){
        this.emptySwipe = emptySwipe;
        this.side = side;
        this.bigGroupStart = bigGroupStart;
    }

    public boolean isEmptySwipe(){return emptySwipe;}
    public int getSide(){return side;}
    public boolean isBigGroupStart(){return bigGroupStart;}
}
