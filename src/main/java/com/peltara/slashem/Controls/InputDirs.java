/*
 * Gesture codes passed to the controller; DEFAULT means nothing recognised.
 */
package com.peltara.slashem.Controls;

public enum InputDirs {
    LS_LW,
    LS_RW,
    LS_ZR,
    RS_LW,
    RS_RW,
    RS_UW,
    RS_DW,
    RS_ZR,
    LS_TU,
    RS_TU,
    DEFAULT
}
