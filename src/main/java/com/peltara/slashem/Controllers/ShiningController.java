/*
 * Turns Renatus's shining hint on or off, based on the upcoming spawn sides and the MobGroup's
 * batches.
 */
package com.peltara.slashem.Controllers;

import com.badlogic.gdx.utils.Array;
import com.peltara.slashem.Utils.MobGroup;
import com.peltara.slashem.Utils.SpawnEntry;

public class ShiningController {

    RenatusController renatusController;

    public ShiningController(RenatusController renatusController){
        this.renatusController = renatusController;
    }

    /**
     * Callers must pass at least three entries, since indexes 0 to 2 are read.
     */
    public void update(Array<SpawnEntry> spawnEntries, MobGroup group){
        // This acts only when the next three entries share a side.
        if(spawnEntries.get(0).getSide() == spawnEntries.get(1).getSide()
                && spawnEntries.get(1).getSide() == spawnEntries.get(2).getSide()){
            if(group.getBatchesSize() > 0) {
                // Shining starts for that side when the first batch holds three or more mobs and
                // the group can spawn, and it stops once the group returns -1.
                if (group.getFirstBatch().getSize() >= 3 && group.spawn() != -1){
                    if (!renatusController.getShining()) {renatusController.setShining(true, spawnEntries.get(0).getSide());}
                } else {
                    if(group.spawn() == -1){
                        renatusController.setShining(false, spawnEntries.get(0).getSide());
                    }
                }

            }
        }
    }
}
