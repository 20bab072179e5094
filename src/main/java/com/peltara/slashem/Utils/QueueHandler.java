/*
 * resolve has an empty body and does nothing when called.
 */
package com.peltara.slashem.Utils;

public class QueueHandler {

   public void resolve(){

   }


}
