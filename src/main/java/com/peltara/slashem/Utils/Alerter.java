/*
 * Lets shared code show a message and show or hide tagged wait indicators.
 */
package com.peltara.slashem.Utils;

public interface Alerter {
    void alert(final String msg);
    void wait(String tag);
    void hideWait(final String tag);

}
