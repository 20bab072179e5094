/*
 * Holds one shuffled batch of mob type indices. generate fills it, and spawn peeks at the head or
 * returns -1 when the batch is empty. remove pops the head and sets complete once the batch
 * empties.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.characters.MobDescriptor;

public class MobBatch {
    private boolean complete = false;
    private boolean done_for_batch = false;
    private int min,max;
    private Array <Integer> mobType;

    public MobBatch(int min, int max){
        this.min = min;
        this.max = max;
        mobType = new Array<Integer>();
    }

    public boolean isComplete(){return complete;}

    public int spawn(){
        return mobType.size != 0 ? mobType.first():-1;

    }

    /**
     * Draws between min and max entries, inclusive, from types, whose values are indices into
     * descriptors. At most one specific-group mob is kept per batch. The first one drawn survives
     * with 10% chance and sets done_for_batch. Otherwise, and for any later one, the type is
     * redrawn until a non-specific type comes up. The final shuffle lets the kept one land
     * anywhere in the batch.
     */
    protected void generate(Array <Integer> types,Array <MobDescriptor> descriptors){
        int amount = MathUtils.random(min,max);
        done_for_batch = false;
        mobType.clear();
        for (int i = 0; i< amount;i++ ){
            Integer m = types.get(MathUtils.random(types.size-1));
            if (descriptors.get(m).isSpecificGroup()){

                if (done_for_batch){
                    while(descriptors.get(m).isSpecificGroup()){
                        m = types.get(MathUtils.random(types.size-1));

                    }
                    mobType.add(m);
                }else {
                    if (MathUtils.randomBoolean(.1f)) {
                        mobType.add(m);
                        done_for_batch = true;
                    }else {
                        while(descriptors.get(m).isSpecificGroup()){
                            m = types.get(MathUtils.random(types.size-1));

                        }
                        mobType.add(m);
                    }
                }

            }else {
                mobType.add(m);
            }
        }

        mobType.shuffle();
    }

    protected void remove(){
        if (mobType.size != 0){
            mobType.removeIndex(0);
            if(mobType.size == 0){
                complete = true;
            }
        }
    }

    public int getSize(){return mobType.size;}


}
