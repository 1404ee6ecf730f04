/*
 * Integration tests of the Kamacess video stack on loopback RTP. A transmitter reads clip.mov
 * instead of a capture device, and a receiver reports through PlayerListener callbacks. Each test
 * blocks in waitUntil until the expected asynchronous event has been recorded, and only then
 * asserts. Events go into CopyOnWriteArrayList because callbacks arrive on media threads while the
 * test thread reads the list. Ports are requested from getAvailablePort with a different starting
 * number in each test.
 */
package org.draderex.kamacess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.ControllerErrorEvent;
import javax.media.rtp.ReceiveStream;

import org.draderex.kamacess.player.SimplePlayer;
import org.junit.Test;

/**
 * Video over RTP on loopback, a media file standing in for the camera.
 */
public class KamacessTest {

    @Test
    public void aTransmitterSendsTheFileToAReceiverUntilStopped() throws Exception {
        freshHome();
        // the index of a device chosen in an earlier run, gone since
        org.mirirel.JChatManager.getInstance().setProperty("last.locator", "0");
        final List<String> events = new CopyOnWriteArrayList<>();
        Kamacess kamacess = Kamacess.getInstance();
        kamacess.setLocator(new File(KamacessTest.class.getResource("/clip.mov").toURI()).toURI().toString().replace("file:/", "file:///"));
        int local = Kamacess.getAvailablePort(42000);
        int remote = Kamacess.getAvailablePort(43000);
        AVReceiver receiver = kamacess.createReceiver("127.0.0.1", String.valueOf(local), String.valueOf(remote));
        receiver.addPlayerListener(new PlayerListener() {
            public void playerRealizeCompleteEvent(PlayerPanel p) { events.add("realized " + p.getIP() + ":" + p.getPort()); }
            public void controllerErrorEvent(PlayerPanel p, ControllerErrorEvent e) { events.add("error"); }
            public void playerByeEvent(PlayerPanel p, ReceiveStream s) { events.add("bye"); }
        });
        // The transmitter gets the receiver's two ports in mirrored order, and the realized player
        // reports the local port, which is what the wait below checks.
        int session = kamacess.createTransmiter("127.0.0.1", String.valueOf(remote), local);
        waitUntil("the stream realized", () -> events.contains("realized 127.0.0.1:" + local));
        kamacess.stopSession(session);
        kamacess.stop();
        // Exactly one event was recorded: no error and no bye arrived before the stop.
        assertEquals("[realized 127.0.0.1:" + local + "]", events.toString());
        // after a stop, a new receiver and transmitter send again
        kamacess.createReceiver("127.0.0.1", String.valueOf(local + 2), String.valueOf(remote + 2)).addPlayerListener(new PlayerListener() {
            public void playerRealizeCompleteEvent(PlayerPanel p) { events.add("again " + p.getPort()); }
            public void controllerErrorEvent(PlayerPanel p, ControllerErrorEvent e) { }
            public void playerByeEvent(PlayerPanel p, ReceiveStream s) { }
        });
        // The ports are shifted by 2 (42000 and 43000 become 42002 and 43002), leaving the stopped
        // session's ports behind.
        kamacess.createTransmiter("127.0.0.1", String.valueOf(remote + 2), local + 2);
        waitUntil("the stream again", () -> events.contains("again " + (local + 2)));
        kamacess.stop();
    }

    @Test
    public void aPlayerShowsTheVideoOfAnUpdatedLocator() throws Exception {
        String clip = KamacessTest.class.getResource("/clip.mov").toString();
        SimplePlayer player = new SimplePlayer(clip);
        player.start();
        // The player holds exactly one component once the video is shown.
        waitUntil("the video", () -> player.getComponentCount() == 1);
        java.awt.Component first = player.getComponent(0);
        player.updateLocator(clip);
        // After updateLocator, even with the same clip, the single component must be a different
        // object from the first.
        waitUntil("the new video", () -> player.getComponentCount() == 1 && player.getComponent(0) != first);
    }

    @Test
    public void theReceiverHearsTheByeOfAStoppedTransmitter() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<PlayerPanel> players = new CopyOnWriteArrayList<>();
        // This receiver and transmitter are built directly, without the Kamacess singleton.
        AVReceiver receiver = new AVReceiver();
        receiver.addPlayerListener(new PlayerListener() {
            public void playerRealizeCompleteEvent(PlayerPanel p) { players.add(p); }
            public void controllerErrorEvent(PlayerPanel p, ControllerErrorEvent e) { events.add("error"); }
            public void playerByeEvent(PlayerPanel p, ReceiveStream s) { events.add("bye"); }
        });
        int local = Kamacess.getAvailablePort(44000);
        int remote = Kamacess.getAvailablePort(45000);
        receiver.addTarget("127.0.0.1", String.valueOf(local), String.valueOf(remote));
        AVTransmitter transmitter = new AVTransmitter(KamacessTest.class.getResource("/clip.mov").toString(), local);
        Vector targets = new Vector();
        targets.add(new Target("127.0.0.1", String.valueOf(remote), ""));
        transmitter.start(targets);
        waitUntil("realized", () -> players.size() == 1);
        // a BYE names a participant, known from the sender's first RTCP report
        waitUntil("the sender known", () -> players.get(0).getReceiveStream().getParticipant() != null);
        // Stopping the transmitter must make the receiver's listener report a bye.
        transmitter.stop();
        waitUntil("the bye", () -> events.contains("bye"));
        receiver.close();
    }

    /**
     * Any exception passes, because a sound-only file has no video to send.
     */
    @Test(expected = Exception.class)
    public void aFileWithoutVideoIsRefused() throws Exception {
        File wav = new File(KamacessTest.class.getResource("/resources/sounds/new.wav").toURI());
        // The refusal may come from the constructor or from start; with an empty target list,
        // nothing would be sent in either case.
        new AVTransmitter("file://" + wav.getPath(), 44070).start(new Vector());
    }
}
