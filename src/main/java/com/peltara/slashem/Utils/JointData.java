/*
 * Plain holder for a joint's angle text and destroyable flag.
 */
package com.peltara.slashem.Utils;

public class JointData {

    public String angleString;
    public boolean destroyable;

}
