/*
 * Hands out one mob type index per spawn call, or -1 for an empty beat, drawing from batches of a
 * randomly chosen descriptor group. spawn only peeks at the first batch's head; the head advances
 * only through remove. A fresh group and fresh batches are built when the batch list runs out.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.characters.MobDescriptor;

public class MobGroup {
    int groupId = -1;
    int emptyBeats = 0;
    Array <Integer> types = new Array<Integer>();
    Array <Integer> indices = new Array<Integer>();
    Array <MobBatch> batches = new Array<MobBatch>();
    Array <MobDescriptor> descriptors;
    int maxBatches;
    int minBatches;
    final int const_max;
    final int const_min;

    public MobGroup(Array <MobDescriptor> descriptors,int max, int min){
        this.descriptors = descriptors;
        maxBatches = max;
        minBatches = min;
        const_max = max;
        const_min = min;
    }

    /**
     * Prefers a group other than the current one. With descriptor groups 1, 1, 2 and groupId 1,
     * only index 2 qualifies, so group 2 is chosen. If none differ, descriptor 0's group is
     * reused, which needs descriptors to be non-empty.
     */
    private void generate(){
        types.clear();
        indices.clear();
        for (int i = 0; i < descriptors.size; i++) {
            if (groupId != descriptors.get(i).getGroupId()){
                indices.add(i);
            }

        }
        int index;
        if (indices.size != 0){
            index = MathUtils.random(indices.size - 1);
        }else {
            index = 0;
        }
        if (indices.size != 0){
            groupId = descriptors.get(indices.get(index)).getGroupId();
        }else {
            groupId = descriptors.get(index).getGroupId();
        }


        for (int i = 0; i < descriptors.size; i++) {
            if (descriptors.get(i).getGroupId() == groupId ){
                types.add(i);

            }
        }

        createBatches();


    }

    /**
     * Appends between minBatches and maxBatches batches of 6 to 12 mobs each.
     */
    private void createBatches(){
        int amount = MathUtils.random(minBatches,maxBatches);

        for (int i = 0; i< amount; i++){
            batches.add(new MobBatch(6,12));
        }

        for (MobBatch mb :batches) {
            mb.generate(types,descriptors);
        }
    }

    /**
     * Trace from an empty list: the first call builds batches and returns -1 with one empty beat,
     * since random(1,1) is always 1. The second call spends that beat and also returns -1. The
     * third returns the first batch's head.
     */
    public int spawn(){
        int mobType = -1;
        if (batches.size == 0){
            generate();
            mobType = -1;
            emptyBeats = MathUtils.random(1,1);

        }else {

            if (emptyBeats == 0){
                if (!batches.get(0).isComplete()){
                    mobType = batches.get(0).spawn();

                }else{

                    batches.removeIndex(0);
                    if(batches.size == 0){
                        generate();
                    }
                    mobType = -1;
                    emptyBeats = MathUtils.random(1,1);

                }
            }else {
                emptyBeats--;
            }

        }

        return mobType;
    }

    public MobBatch getFirstBatch(){
        return batches.first();
    }

    public int getBatchesSize(){ return batches.size;}

    public void remove(){
        if(batches.size != 0 ){
            batches.first().remove();
            if (batches.size == 0){
                generate();
            }
        }
    }

    public int getEmptyBeats(){
     return emptyBeats;
    }

}
