/*
 * Drives the server folder and the channel folder of one JChat against a real ngircd and checks
 * both what the server sees and what the folders save. setUp clears the home directory, starts the
 * server and opens a visible JChat on the event thread; both tests share that window, each first
 * setting its own user so its nick is distinct. A raw client's WHOIS shows that a connect or a
 * join really reached the server.
 */
package org.mirirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mirirel.JChatManager;
import org.mirirel.util.User;

/**
 * The server folder and the channel folder.
 */
public class FoldersTest {

    /**
     * Port of the ngircd started in setUp for both tests.
     */
    static int port;
    /**
     * The one main window both tests share.
     */
    static JChat jchat;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome();
        port = startNgircd();
        onEdt(() -> {
            jchat = new JChat(new User("jc", "folder", "", "folder_", "m", "d"));
            jchat.setVisible(true);
        });
    }

    @Test
    public void serverFolderListsAddsRemovesConnectsAndSaves() throws Exception {
        // The user is set again because test order is not fixed and the other test sets a
        // different nick.
        jchat.setUser(new User("jc", "folder", "", "folder_", "m", "d"));
        onEdt(() -> jchat.showServerFolderDlg());
        ServerFolder folder = window(ServerFolder.class);
        JList list = find(folder, JList.class, l -> true);
        // On a fresh home the folder is expected to start with a single localhost entry.
        assertEquals("localhost", ((ServerItem) list.getModel().getElementAt(0)).getServer());
        onEdt(() -> {
            // Fields in tree order: name, host, port and group.
            java.util.List<JTextField> fields = findAll(folder, JTextField.class, f -> true);
            fields.get(0).setText("Test server");
            fields.get(1).setText("127.0.0.1");
            fields.get(2).setText(String.valueOf(port));
            fields.get(3).setText("Tests");
            button(folder, "Add").doClick();
        });
        assertEquals(2, list.getModel().getSize());
        onEdt(() -> button(folder, "Connect").doClick());
        RawClient bob = new RawClient(port, "bob");
        bob.whois("folder", " 311 bob folder ");
        onEdt(() -> {
            // Index 0 is the localhost entry, so only the added server is left to save.
            list.setSelectedIndex(0);
            button(folder, "Remove").doClick();
        });
        // stop() writes the server list, so the file is read only after it.
        onEdt(() -> jchat.stop());
        String saved = new String(Files.readAllBytes(new File(JChatManager.PROPERTIES_PATH, ServerFolder.SERVER_FILE).toPath()));
        // The saved line joins name, host, port and group with the SERVER: and GROUP: markers and
        // no other separators.
        assertEquals("Test serverSERVER:127.0.0.1:" + port + "GROUP:Tests", saved.trim());
        // A new folder reads the file back, so the remaining entry keeps its host and port.
        ServerFolder again = new ServerFolder(jchat);
        ServerItem item = (ServerItem) find(again, JList.class, l -> true).getModel().getElementAt(0);
        assertEquals("127.0.0.1", item.getServer());
        assertEquals(String.valueOf(port), item.getPort());
    }

    @Test
    public void chanFolderAddsRemovesJoinsAndKeepsTheChannels() throws Exception {
        jchat.setUser(new User("jc", "chans", "", "chans_", "m", "d"));
        // Connects directly, without the server folder.
        jchat.connect("127.0.0.1", port);
        RawClient carl = new RawClient(port, "carl");
        carl.whois("chans", " 311 carl chans ");
        onEdt(() -> jchat.showChanFolderDlg());
        ChanFolder folder = window(ChanFolder.class);
        JTextField field = find(folder, JTextField.class, f -> true);
        onEdt(() -> {
            field.setText("saved");
            // Add and Remove are found by their text from the bundle, Join by its fixed text.
            button(folder, JChat.getBundleString("jchat.add")).doClick();
            // #gone is added and then removed at once, so it must not reach the saved list.
            field.setText("#gone");
            button(folder, JChat.getBundleString("jchat.add")).doClick();
            button(folder, JChat.getBundleString("jchat.remove")).doClick();
            find(folder, JList.class, l -> true).setSelectedIndex(0);
            // Join takes the selected first entry, which was typed as saved and is joined as
            // #saved.
            button(folder, "Join").doClick();
        });
        // The channel list in the WHOIS reply shows the join reached the server.
        carl.whois("chans", "#saved");
        // a name typed without its # is joined and kept with it
        onEdt(() -> {
            field.setText("typed");
            button(folder, "Join").doClick();
        });
        carl.whois("chans", "#typed");
        java.util.Properties chans = new java.util.Properties();
        chans.load(new java.io.FileInputStream(new File(JChatManager.PROPERTIES_PATH, ChanFolder.CHAN_FILE)));
        // Two entries, each with the # put in front, in the order they were kept; #gone is absent.
        assertEquals("2", chans.getProperty("chanlist.size"));
        assertEquals("#saved", chans.getProperty("n0"));
        assertEquals("#typed", chans.getProperty("n1"));
    }
}
