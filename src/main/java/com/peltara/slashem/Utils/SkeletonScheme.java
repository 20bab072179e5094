/*
 * Loads joint definitions from an XML file in internal storage into parallel arrays, one entry per
 * child element. Index i in every array describes the same joint between slot A and slot B. An
 * empty path skips parsing and leaves every array empty.
 */
package com.peltara.slashem.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;


public class SkeletonScheme {

    XmlReader reader;
    XmlReader.Element element;
    Array<String> slotNamesA;
    Array<Vector2> positionsA;
    Array<String> slotNamesB;
    Array<Vector2> positionsB;
    Array<Vector2> angles;
    Array<Boolean> limits;
    Array<String> slotNames;

    public SkeletonScheme(String path){

        slotNamesA = new Array<String>();
        positionsA = new Array<Vector2>();
        slotNamesB = new Array<String>();
        positionsB = new Array<Vector2>();
        angles = new Array<Vector2>();
        limits = new Array<Boolean>();
        slotNames = new Array<String>();
        reader = new XmlReader();
        parseScheme(path);
    }

    private void parseScheme(String path) {
        if (!path.equals("")){
            {
                element = reader.parse(Gdx.files.internal(path));



                // Each child needs all read attributes.
                for (int i = 0; i < element.getChildCount(); i++) {
                    String namea,nameb;
                    float apax,apay,apbx,apby,ul,ll;
                    Vector2 posa,posb,ang;

                    // Anchor A is stored as a Vector2 built from AnchorPointAx and AnchorPointAy,
                    // and anchor B the same way. For example, a child with NameA "arm",
                    // AnchorPointAx 0.5 and AnchorPointAy 1 adds "arm" to slotNamesA and (0.5, 1)
                    // to positionsA at the same index.
                    namea = element.getChild(i).get("NameA");
                    slotNamesA.add(namea);

                    apax = element.getChild(i).getFloat("AnchorPointAx");
                    apay = element.getChild(i).getFloat("AnchorPointAy");
                    posa = new Vector2(apax,apay);

                    positionsA.add(posa);

                    nameb = element.getChild(i).get("NameB");
                    slotNamesB.add(nameb);

                    apbx = element.getChild(i).getFloat("AnchorPointBx");
                    apby = element.getChild(i).getFloat("AnchorPointBy");
                    posb = new Vector2(apbx,apby);

                    positionsB.add(posb);

                    // The AngleLimit flag goes into limits at this joint's index. The limit values
                    // themselves are packed into angles as (UpperLimit, LowerLimit), so x is the
                    // upper bound and y the lower.
                    limits.add(element.getChild(i).getBoolean("AngleLimit"));

                    ul = element.getChild(i).getFloat("UpperLimit");
                    ll = element.getChild(i).getFloat("LowerLimit");
                    ang = new Vector2(ul,ll);
                    angles.add(ang);

                }
            }
        }
    }

    /**
     * Getters return the live arrays, so edits made by callers change this scheme.
     */
    public Array<String> getSlotNamesA(){return slotNamesA;}
    public Array<Vector2> getPositionsA (){return positionsA;}
    public Array<String> getSlotNamesB(){return slotNamesB;}
    public Array<Vector2> getPositionsB (){return positionsB;}
    public Array<Vector2> getAngles (){return angles;}
    public Array<Boolean> getLimits () {return limits;}
    public Array<String> getSlotNames(){return slotNames;}
}
