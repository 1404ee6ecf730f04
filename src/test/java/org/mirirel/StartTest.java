/*
 * Runs Main as a user would: through the connect panel, with an irc link as its only argument, and
 * with the setting that skips the panel. One ngircd serves the whole class and the home directory
 * is cleared once before it, so settings saved by one test are seen by the tests after it; the
 * last two tests set their properties on the shared JChatManager before calling Main. Windows are
 * found by type through TestSupport and driven on the event thread.
 */
package org.mirirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mirirel.ui.JChat;
import org.mirirel.ui.JChatIRC;
import org.mirirel.ui.ServerFolder;

/**
 * The start: the connect panel, and a link as first argument.
 */
public class StartTest {

    /**
     * Port of the ngircd started once in setUp for all tests.
     */
    static int port;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome();
        port = startNgircd();
    }

    @Test
    public void connectPanelStoresTheUserAndOpensTheMainWindow() throws Exception {
        Main.main(new String[0]);
        JChatIRC panel = window(JChatIRC.class);
        onEdt(() -> {
            java.util.List<JTextField> fields = findAll(panel, JTextField.class, f -> true);
            // The values go to the text fields in component tree order: nick, alternative nick,
            // and the rest ending with the description, as the saved file below shows.
            String[] values = {"alice", "alice_", "al", "alice@localhost", "Alice"};
            for (int i = 0; i < values.length; i++)
                fields.get(i).setText(values[i]);
        });
        // Connect is expected to open the main window and the server folder and to write the
        // entered values to the properties file.
        onEdt(() -> button(panel, "Connect").doClick());
        JChat jchat = window(JChat.class);
        window(ServerFolder.class);
        assertEquals("alice", jchat.getUser().getNick());
        assertEquals("alice_", jchat.getUser().getAltNick());
        Properties saved = new Properties();
        saved.load(new FileInputStream(new File(JChatManager.PROPERTIES_PATH, JChatManager.PROPERTIES_FILENAME)));
        assertEquals("alice", saved.getProperty("nick.value"));
        assertEquals("Alice", saved.getProperty("description.value"));
        onEdt(() -> jchat.dispose());
    }

    @Test
    public void anEmptyNickIsRefused() throws Exception {
        JChatIRC panel = new JChatIRC();
        onEdt(() -> {
            panel.setVisible(true);
            // A nick of one space counts as empty.
            findAll(panel, JTextField.class, f -> true).get(0).setText(" ");
        });
        // invokeLater, not onEdt: the refusal is a modal dialog that blocks the click until
        // answered, so invokeAndWait would not return before answer() runs.
        javax.swing.SwingUtilities.invokeLater(() -> button(panel, "Connect").doClick());
        waitUntil("the refusal", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w.isShowing() && !findAll(w, JOptionPane.class, o -> true).isEmpty())
                    return true;
            return false;
        });
        // null presses OK without typing; the panel must still be showing afterwards.
        answer(null);
        assertTrue(panel.isShowing());
        onEdt(() -> panel.dispose());
    }

    @Test
    public void aLinkConnectsAndJoinsWithoutThePanel() throws Exception {
        RawClient bob = new RawClient(port, "bob");
        bob.send("JOIN #start");
        // The link gives no nick, so the saved one is used.
        JChatManager.getInstance().setProperty("nick.value", "linked");
        Main.main(new String[] {"irc://127.0.0.1:" + port + "/#start"});
        // bob sees linked join the channel named in the link, which shows the link connected and
        // joined without the panel.
        assertTrue(bob.waitFor(":linked!").contains(" JOIN :#start"));
        assertFalse(window(JChat.class) == null);
        // No connect panel may be showing.
        for (java.awt.Window w : java.awt.Window.getWindows())
            assertFalse(w instanceof JChatIRC && w.isShowing());
    }

    @Test
    public void theSettingSkipsThePanel() throws Exception {
        JChatManager.getInstance().setBooleanProperty("show.connect.panel.value", false);
        Main.main(new String[0]);
        window(JChat.class);
        for (java.awt.Window w : java.awt.Window.getWindows())
            assertFalse(w instanceof JChatIRC && w.isShowing());
        // The setting is put back because settings persist for the tests that follow.
        JChatManager.getInstance().setBooleanProperty("show.connect.panel.value", true);
    }
}
