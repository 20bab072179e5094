/*
 * Platform hook with load and stop operations for the music library.
 */
package com.peltara.slashem.Utils;

public interface MusicLibraryController {

   void load();
   void stop();
}
