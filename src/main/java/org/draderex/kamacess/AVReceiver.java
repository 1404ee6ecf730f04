/*
 * Receives one RTP session for each addTarget call and turns every stream that arrives into a JMF
 * player wrapped in a PlayerPanel. The RTP managers call update when a stream starts or says BYE,
 * and the player's own events come back through controllerUpdate. Both callbacks tell every
 * PlayerListener. The panels table links a player and its stream to the same panel, so each
 * callback can find it. close releases the players first, then the sessions.
 */
package org.draderex.kamacess;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.rtp.RTPManager;
import javax.media.rtp.ReceiveStream;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.event.ByeEvent;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;

/**
 * Receives RTP streams; each new stream becomes a player in a PlayerPanel, reported to the
 * PlayerListeners.
 */
public class AVReceiver implements ReceiveStreamListener, ControllerListener {

    /**
     * Every RTPManager that addTarget made, kept so that close can end and dispose each session.
     */
    private Vector managers = new Vector();
    /**
     * Notified in the order they were added; a listener added later misses the events already
     * sent.
     */
    private Vector listeners = new Vector();
    /** the PlayerPanel of each Player and of each ReceiveStream */
    private Hashtable panels = new Hashtable();
    /** the "ip:port" target of each RTPManager */
    private Hashtable descriptions = new Hashtable();

    public void addPlayerListener(PlayerListener l) {
        listeners.addElement(l);
    }

    /**
     * Listens on localPort for the stream that ip:port sends.
     */
    public synchronized void addTarget(String ip, String port, String localPort) throws Exception {
        RTPManager manager = RTPManager.newInstance();
        // The listener is attached before initialize, so a stream that arrives as soon as the
        // session opens still reaches update.
        manager.addReceiveStreamListener(this);
        // Binds to this host's address on localPort, for example "6000" listens on port 6000; a
        // port that is not a number throws NumberFormatException to the caller.
        manager.initialize(new SessionAddress(InetAddress.getLocalHost(), Integer.parseInt(localPort)));
        manager.addTarget(new SessionAddress(InetAddress.getByName(ip), Integer.parseInt(port)));
        managers.addElement(manager);
        // Kept under the manager so that update, which only gets the event's session manager, can
        // label the panel with the sender.
        descriptions.put(manager, new String[] {ip, port});
    }

    public void update(ReceiveStreamEvent evt) {
        ReceiveStream stream = evt.getReceiveStream();
        try {
            if (evt instanceof NewReceiveStreamEvent) {
                Player player = Manager.createPlayer(stream.getDataSource());
                PlayerPanel panel = new PlayerPanel(player, stream);
                String[] description = (String[]) descriptions.get(evt.getSessionManager());
                if (description != null)
                    panel.setDescription(description[0], description[1]);
                // The same panel goes under two keys: controllerUpdate looks it up by player, the
                // BYE branch by stream.
                panels.put(player, panel);
                panels.put(stream, panel);
                player.addControllerListener(this);
                // realize returns at once; the RealizeCompleteEvent or ControllerErrorEvent
                // arrives later in controllerUpdate.
                player.realize();
            } else if (evt instanceof ByeEvent && stream != null && panels.get(stream) != null) {
                PlayerPanel panel = (PlayerPanel) panels.get(stream);
                for (int i = 0; i < listeners.size(); i++)
                    ((PlayerListener) listeners.elementAt(i)).playerByeEvent(panel, stream);
            }
        } catch (Exception e) {
            // A failure here only drops that stream; other streams and sessions keep running.
            System.err.println("Failed to receive a stream: " + e);
        }
    }

    public void controllerUpdate(ControllerEvent evt) {
        // Events from controllers this receiver did not make find no panel and are dropped, as are
        // event types other than the two below.
        PlayerPanel panel = (PlayerPanel) panels.get(evt.getSourceController());
        if (panel == null)
            return;
        for (int i = 0; i < listeners.size(); i++) {
            PlayerListener l = (PlayerListener) listeners.elementAt(i);
            if (evt instanceof RealizeCompleteEvent)
                l.playerRealizeCompleteEvent(panel);
            else if (evt instanceof ControllerErrorEvent)
                l.controllerErrorEvent(panel, (ControllerErrorEvent) evt);
        }
    }

    /**
     * Ends every session and closes every player.
     */
    public synchronized void close() {
        // The stream keys are skipped; only the players are closed.
        Enumeration e = panels.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            if (key instanceof Player)
                ((Player) key).close();
        }
        panels.clear();
        for (int i = 0; i < managers.size(); i++) {
            RTPManager manager = (RTPManager) managers.elementAt(i);
            // Targets are removed before dispose, so the session ends with its peers told.
            manager.removeTargets("receiver closed");
            manager.dispose();
        }
        managers.clear();
    }
}
