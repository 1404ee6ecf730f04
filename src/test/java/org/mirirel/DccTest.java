package org.mirirel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.mirirel.TestSupport.*;

import java.awt.dnd.DnDConstants;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.mirirel.irc.dcc.DCCFileReceived;
import org.mirirel.ui.JChat;
import org.mirirel.ui.Main;
import org.mirirel.ui.PrivatePanel;
import org.mirirel.util.User;

/**
 * A file sent from one JChat connection to another through ngircd.
 */
public class DccTest {

    static String text(PrivatePanel p) {
        try {
            return p.getChatArea().getDocument().getText(0, p.getChatArea().getDocument().getLength());
        } catch (javax.swing.text.BadLocationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aDroppedFileIsOfferedAcceptedAndDeclined() throws Exception {
        freshHome();
        int port = startNgircd();
        JChat[] jchat = new JChat[1];
        onEdt(() -> {
            jchat[0] = new JChat(new User("al", "alice", "", "alice_", "m", "d"));
            jchat[0].setVisible(true);
        });
        Main alice = jchat[0].connect("127.0.0.1", port);
        new RawClient(port, "look").whois("alice", " 311 look alice ");
        jchat[0].setUser(new User("ca", "carol", "", "carol_", "m", "d"));
        Main carol = jchat[0].connect("127.0.0.1", port);
        new RawClient(port, "watch").whois("carol", " 311 watch carol ");

        byte[] data = new byte[60000];
        new Random().nextBytes(data);
        File file = new File(WORK, "sent.bin");
        Files.write(file.toPath(), data);
        File declined = new File(WORK, "declined.bin");
        Files.write(declined.toPath(), data);
        PrivatePanel[] panels = new PrivatePanel[2];
        onEdt(() -> {
            panels[0] = alice.addPrivatePanel("carol", true);
            panels[1] = carol.addPrivatePanel("alice", false);
        });
        PrivatePanel toCarol = panels[0];
        PrivatePanel fromAlice = panels[1];
        // a file dropped on the tab is offered and copied, never moved away from where it was
        assertEquals(DnDConstants.ACTION_COPY, drop(toCarol.getChatArea(), file));
        waitUntil("the offer", () -> findAll(fromAlice, javax.swing.JButton.class, b -> "Accept".equals(b.getText())).size() == 1);
        // the receiving tab is busy for a second, as a slower peer is: the sender waits for its acknowledgements
        javax.swing.text.AbstractDocument busy = (javax.swing.text.AbstractDocument) fromAlice.getChatArea().getDocument();
        busy.readLock();
        onEdt(() -> button(fromAlice, "Accept").doClick());
        Thread.sleep(1000);
        busy.readUnlock();
        File received = new File(DCCFileReceived.DCC_DOWNLOAD_DIR, "sent.bin");
        waitUntil("both ends", () -> text(fromAlice).contains("Transfert Ended") && text(toCarol).contains("Transfert Ended"));
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));

        onEdt(() -> toCarol.sendFile(declined));
        waitUntil("the second offer", () -> findAll(fromAlice, javax.swing.JButton.class, b -> "Decline".equals(b.getText())).size() == 2);
        onEdt(() -> findAll(fromAlice, javax.swing.JButton.class, b -> "Decline".equals(b.getText()) && b.isEnabled()).get(0).doClick());
        Thread.sleep(1000);
        assertFalse(new File(DCCFileReceived.DCC_DOWNLOAD_DIR, "declined.bin").exists());

        // a sender that closes before the whole file has come: the transfer ends in an error
        RawClient eve = new RawClient(port, "eve");
        try (ServerSocket sender = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            onEdt(() -> panels[0] = carol.addPrivatePanel("eve", false));
            eve.send("PRIVMSG carol :\u0001DCC SEND sender.bin 2130706433 " + sender.getLocalPort() + " 1000\u0001");
            PrivatePanel fromEve = panels[0];
            waitUntil("the offer of eve", () -> findAll(fromEve, javax.swing.JButton.class, b -> "Accept".equals(b.getText())).size() == 1);
            onEdt(() -> button(fromEve, "Accept").doClick());
            try (Socket s = sender.accept()) {
                s.getOutputStream().write(new byte[10]);
            }
            waitUntil("the error", () -> text(fromEve).contains("Transfert Error"));
        }

        // the declined offer times out once, and its file is closed
        Thread.sleep(22000);
        waitUntil("the time-out", () -> text(toCarol).contains("TransfertError"));
        Thread.sleep(500);
        assertEquals(1, text(toCarol).split("TransfertError", -1).length - 1);
        try (java.util.stream.Stream<java.nio.file.Path> fds = Files.list(java.nio.file.Paths.get("/proc/self/fd"))) {
            assertFalse(fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith("declined.bin");
                } catch (Exception e) {
                    return false;
                }
            }));
        }
    }
}
