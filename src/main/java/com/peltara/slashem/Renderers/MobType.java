/*
 * Lists four mob kinds: canine, humanoid, spider and flying.
 */
package com.peltara.slashem.Renderers;

public enum MobType {

    CANINE, HUMANOID, SPIDER, FLYING

}
