/*
 * Drives one visible JChat window through its preference dialog, look-and-feel menu items, skin
 * chooser, link launcher and About dialog, checking both the live state and the properties file
 * written to disk. The class setup gives every test a fresh home, a themes folder holding one skin
 * zip and a single window shared by all tests. Actions that open dialogs are queued with
 * invokeLater, then window() finds the dialog and onEdt drives its controls. Tests change shared
 * state (nick, colour, look and feel, browser command), so the look-and-feel test ends by
 * switching back to Metal.
 */
package org.mirirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jerry.swing.LinkLabel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mirirel.JChatManager;
import org.mirirel.util.User;

/**
 * Preferences, look and feel, skins, links and the About dialog.
 */
public class PreferencesTest {

    static JChat jchat;
    static JChatManager manager;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome();
        // The skin chooser lists the zips in this folder; blank.zip is the entry the look-and-feel
        // test selects.
        File themes = new File(WORK, "themes");
        themes.mkdirs();
        Files.copy(PreferencesTest.class.getResourceAsStream("/blank-theme.zip"), new File(themes, "blank.zip").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        manager = JChatManager.getInstance();
        onEdt(() -> {
            jchat = new JChat(new User("jc", "pref", "", "pref_", "m", "d"));
            jchat.setVisible(true);
        });
    }

    /**
     * Reads the properties file from disk rather than from the manager, so assertions prove the
     * values were written.
     */
    static Properties saved() throws Exception {
        Properties p = new Properties();
        p.load(new java.io.FileInputStream(new File(JChatManager.PROPERTIES_PATH, JChatManager.PROPERTIES_FILENAME)));
        return p;
    }

    @Test
    public void everyPreferenceTabStoresWhatItShows() throws Exception {
        // Queued rather than run with onEdt so the test thread is free to wait for the dialog
        // through window().
        SwingUtilities.invokeLater(() -> jchat.getListener().actionPerformed(new ActionEvent(jchat, 0, "color")));
        PreferenceDialog dlg = window(PreferenceDialog.class);
        JTabbedPane tabs = find(dlg, JTabbedPane.class, t -> true);
        // The "color" action must open the dialog on its Color tab, not on the first one.
        assertEquals("the colour button opens the Color tab", JChat.getBundleString("tab.color"), tabs.getTitleAt(tabs.getSelectedIndex()));
        onEdt(() -> {
            // Tab indices are fixed: 0 holds the check boxes, 1 the nick field, 2 the colour
            // buttons and 3 the browser command line.
            find(tabs.getComponentAt(0), JCheckBox.class, c -> c.getText().equals("Play sounds")).setSelected(true);
            find(tabs.getComponentAt(0), JCheckBox.class, c -> c.getText().equals("Show the time")).setSelected(true);
            findAll(tabs.getComponentAt(1), JTextField.class, f -> true).get(0).setText("newnick");
            button(tabs.getComponentAt(2), "4").doClick();
            find(tabs.getComponentAt(3), JTextField.class, f -> true).setText("/bin/true");
            button(dlg, JChat.getBundleString("jchat.valid")).doClick();
        });
        Properties p = saved();
        assertEquals("true", p.getProperty("playsounds.value"));
        assertEquals("true", p.getProperty("display.time.chan"));
        assertEquals("newnick", p.getProperty("nick.value"));
        assertEquals("newnick", jchat.getUser().getNick());
        assertEquals("4", p.getProperty("color.value"));
        assertEquals(4, jchat.getSelectedColorIndex());
        assertEquals("/bin/true", p.getProperty("browser.cmdline.value"));
    }

    @Test
    public void lookAndFeelMenusAndSkinsSwitchTheLook() throws Exception {
        onEdt(() -> jchat.getMenu().getMenuItem("motif-laf").doClick());
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        onEdt(() -> jchat.getMenu().getMenuItem("metal-laf").doClick());
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
        assertEquals("metal", manager.getProperty("laf.value"));
        // a look and feel changes on the event thread
        java.util.List<Boolean> onEventThread = new java.util.concurrent.CopyOnWriteArrayList<>();
        UIManager.addPropertyChangeListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
        SwingUtilities.invokeLater(() -> jchat.getMenu().getMenuItem("theme").doClick());
        OptionDlg dlg = window(OptionDlg.class);
        onEdt(() -> find(dlg, JList.class, l -> true).setSelectedValue("blank.zip", false));
        onEdt(() -> button(dlg, JChat.getBundleString("jchat.valid")).doClick());
        waitUntil("the skin", () -> UIManager.getLookAndFeel().getName().equals("SkinLF"));
        assertFalse(onEventThread.contains(false));
        onEdt(() -> button(dlg, JChat.getBundleString("jchat.save")).doClick());
        assertEquals("blank.zip", saved().getProperty("theme.value"));
        // Restores Metal so later tests in this class do not run under the skin.
        onEdt(() -> jchat.getMenu().getMenuItem("metal-laf").doClick());
    }

    @Test
    public void linksOpenWithTheBrowserCommand() throws Exception {
        // recorder returns a script that logs each argument it receives, which recorded() reads
        // back.
        String script = recorder("browser");
        manager.setProperty(JChat.BROWSER_CMDLINE_PROPERTY, script);
        JChat.showURL("http://x.example/page");
        onEdt(() -> {
            // The dialog is rebuilt after the property changes, so its field now shows the script
            // and the Test... button launches it.
            jchat.preference = new PreferenceDialog(jchat);
            find(jchat.getPreferenceDialog(), JTextField.class, f -> f.getText().equals(script));
            button(jchat.getPreferenceDialog(), "Test...").doClick();
        });
        // Entry 0 is the page from showURL and entry 1 is the page launched by the Test... button.
        java.util.List<String> pages = recorded("browser", 2);
        assertEquals("http://x.example/page", pages.get(0));
        assertTrue(pages.get(1).startsWith("http://"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SwingUtilities.invokeLater(() -> jchat.getMenu().getMenuItem("about").doClick());
        AboutDialog about = window(AboutDialog.class);
        // The version label and the link label must both be present in the dialog.
        find(about, JLabel.class, l -> l.getText().contains(JChat.VERSION));
        find(about, LinkLabel.class, l -> true);
        onEdt(() -> button(about, JChat.getBundleString("jchat.close")).doClick());
        assertTrue(!about.isShowing());
    }
}
