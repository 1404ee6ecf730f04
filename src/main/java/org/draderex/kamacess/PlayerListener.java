/*
 * Callbacks about a PlayerPanel: realization finished, a controller error, or a bye received on
 * its stream.
 */
package org.draderex.kamacess;

import javax.media.ControllerErrorEvent;
import javax.media.rtp.ReceiveStream;

public interface PlayerListener{

     public  void   playerRealizeCompleteEvent(PlayerPanel player);
     public  void   controllerErrorEvent(PlayerPanel player,ControllerErrorEvent evt);
     public  void   playerByeEvent(PlayerPanel player,ReceiveStream stream);
}
