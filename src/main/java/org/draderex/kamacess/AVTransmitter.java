/*
 * Sends a media locator's first video track as JPEG over RTP to a list of peers. start builds a
 * JMF processor, waits for it to reach each state, turns that processor's output into an RTP send
 * stream bound to localPort, and starts both. Targets can be added or removed while it runs, and
 * stop closes the processor and the session. waitForState and controllerUpdate share stateLock and
 * failed: the processor's events wake the waiting thread.
 */
package org.draderex.kamacess;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Vector;

import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.rtp.RTPManager;
import javax.media.rtp.SendStream;
import javax.media.rtp.SessionAddress;

/**
 * Sends the video of a media locator as JPEG over RTP, from a local port to each target.
 */
public class AVTransmitter implements ControllerListener {

    private String locator;
    private int localPort;
    private Processor processor;
    private RTPManager rtpManager;
    private SendStream stream;
    /**
     * A separate lock, so the processor's callbacks can signal start while start itself holds this
     * object's monitor.
     */
    private Object stateLock = new Object();
    /**
     * Set when the processor closes, which also covers its error events, so waitForState stops
     * waiting instead of blocking forever.
     */
    private boolean failed;

    public AVTransmitter(String locator, int localPort) {
        this.locator = locator;
        this.localPort = localPort;
    }

    /**
     * @param targets the Target peers to send to
     */
    public synchronized void start(Vector targets) throws Exception {
        processor = Manager.createProcessor(new MediaLocator(locator));
        processor.addControllerListener(this);
        processor.configure();
        // configure is asynchronous; the tracks can only be changed once the processor has reached
        // Configured.
        waitForState(Processor.Configured);
        TrackControl[] tracks = processor.getTrackControls();
        boolean video = false;
        // Only the first video track is kept. For tracks audio, video, video, the audio and the
        // second video track are disabled and the first is set to JPEG_RTP.
        for (int i = 0; i < tracks.length; i++) {
            if (!video && tracks[i].getFormat() instanceof VideoFormat) {
                tracks[i].setFormat(new VideoFormat(VideoFormat.JPEG_RTP));
                video = true;
            } else {
                tracks[i].setEnabled(false);
            }
        }
        if (!video)
            throw new IOException("No video track in " + locator);
        // Raw RTP output hands the encoded packets to the RTP manager instead of a file format.
        processor.setContentDescriptor(new ContentDescriptor(ContentDescriptor.RAW_RTP));
        processor.realize();
        waitForState(Controller.Realized);
        DataSource output = processor.getDataOutput();

        rtpManager = RTPManager.newInstance();
        // The local port is taken before the targets are added, so every peer is sent to from the
        // same port.
        rtpManager.initialize(new SessionAddress(InetAddress.getLocalHost(), localPort));
        for (int i = 0; i < targets.size(); i++) {
            Target target = (Target) targets.elementAt(i);
            addTarget(target.ip, Integer.parseInt(target.port));
        }
        // With one enabled track the output holds one stream, index 0.
        stream = rtpManager.createSendStream(output, 0);
        // The send stream is started before the processor, so the first frames have somewhere to
        // go.
        stream.start();
        processor.start();
    }

    /**
     * Requires start to have created rtpManager.
     */
    public synchronized void addTarget(String ip, int port) throws Exception {
        rtpManager.addTarget(new SessionAddress(InetAddress.getByName(ip), port));
    }

    /**
     * A failure is only logged, so stopping one peer never stops the rest.
     */
    public synchronized void removeTarget(String ip, int port) {
        try {
            rtpManager.removeTarget(new SessionAddress(InetAddress.getByName(ip), port), "session stopped");
        } catch (Exception e) {
            System.err.println("Failed to remove target " + ip + ":" + port + " " + e);
        }
    }

    /**
     * Each part is released once and then nulled, so a second call does nothing.
     */
    public synchronized void stop() {
        if (processor != null) {
            processor.stop();
            processor.close();
            processor = null;
        }
        if (rtpManager != null) {
            // closing the stream says BYE to the receivers
            stream.close();
            rtpManager.removeTargets("transmission stopped");
            rtpManager.dispose();
            rtpManager = null;
        }
    }

    /**
     * Processor states grow in value, so "below the state" means not there yet. An interrupt ends
     * the wait as an IOException.
     */
    private void waitForState(int state) throws IOException {
        synchronized (stateLock) {
            while (!failed && processor.getState() < state) {
                try {
                    stateLock.wait();
                } catch (InterruptedException e) {
                    throw new IOException("Interrupted");
                }
            }
        }
        if (failed)
            throw new IOException("Failed to open the processor for " + locator);
    }

    /**
     * Every event wakes the waiter, which then checks the processor's state again.
     */
    public void controllerUpdate(ControllerEvent evt) {
        synchronized (stateLock) {
            if (evt instanceof ControllerClosedEvent)
                failed = true;
            stateLock.notifyAll();
        }
    }
}
