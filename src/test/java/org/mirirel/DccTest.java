package org.mirirel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.mirirel.TestSupport.*;

import java.io.File;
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

    static String text(PrivatePanel p) throws Exception {
        return p.getChatArea().getDocument().getText(0, p.getChatArea().getDocument().getLength());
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
        onEdt(() -> toCarol.sendFile(file));
        waitUntil("the offer", () -> findAll(fromAlice, javax.swing.JButton.class, b -> "Accept".equals(b.getText())).size() == 1);
        // the receiving tab is busy for a second, as a slower peer is: the sender waits for its acknowledgements
        javax.swing.text.AbstractDocument busy = (javax.swing.text.AbstractDocument) fromAlice.getChatArea().getDocument();
        busy.readLock();
        onEdt(() -> button(fromAlice, "Accept").doClick());
        Thread.sleep(1000);
        busy.readUnlock();
        File received = new File(DCCFileReceived.DCC_DOWNLOAD_DIR, "sent.bin");
        waitUntil("both ends", () -> {
            try {
                return text(fromAlice).contains("Transfert Ended") && text(toCarol).contains("Transfert Ended");
            } catch (Exception e) {
                return false;
            }
        });
        assertArrayEquals(data, Files.readAllBytes(received.toPath()));

        onEdt(() -> toCarol.sendFile(declined));
        waitUntil("the second offer", () -> findAll(fromAlice, javax.swing.JButton.class, b -> "Decline".equals(b.getText())).size() == 2);
        onEdt(() -> findAll(fromAlice, javax.swing.JButton.class, b -> "Decline".equals(b.getText()) && b.isEnabled()).get(0).doClick());
        Thread.sleep(1000);
        assertFalse(new File(DCCFileReceived.DCC_DOWNLOAD_DIR, "declined.bin").exists());
    }
}
