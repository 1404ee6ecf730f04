package org.mirirel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mirirel.JChatManager;
import org.mirirel.entity.MessageItem;
import org.mirirel.entity.UserItem;
import org.mirirel.irc.MircMessage;
import org.mirirel.messenger.AbstractMessengerPanel;
import org.mirirel.util.LogWriter;
import org.mirirel.util.User;

/**
 * One JChat window connected to ngircd, with raw clients on the other side.
 */
public class IrcTest {

    static int port;
    static JChat jchat;
    static Main main;
    static RawClient bob;

    @BeforeClass
    public static void setUp() throws Exception {
        freshHome();
        Files.write(new File(WORK, "dico.txt").toPath(), "bobby\nbob\n".getBytes());
        port = startNgircd();
        JChatManager.getInstance().setBooleanProperty("log.priv.value", true);
        JChatManager.getInstance().setBooleanProperty("popup.value", true);
        onEdt(() -> {
            jchat = new JChat(new User("jc", "jchat", "", "jchat_", "jc@localhost", "JChat test"));
            jchat.setVisible(true);
        });
        main = jchat.connect("127.0.0.1", port);
        bob = new RawClient(port, "bob");
        waitUntil("registered", () -> text(serverTab(main)).contains("Welcome"));
    }

    static AbstractMessengerPanel serverTab(Main m) {
        return (AbstractMessengerPanel) m.getTabbedPane().getComponentAt(0);
    }

    static AbstractPanel tab(Main m, String name) throws Exception {
        waitUntil("tab " + name, () -> m.getTabbedPane().indexOfTab(name) != -1);
        return (AbstractPanel) m.getTabbedPane().getComponentAt(m.getTabbedPane().indexOfTab(name));
    }

    static String text(AbstractMessengerPanel p) {
        try {
            return p.getChatArea().getDocument().getText(0, p.getChatArea().getDocument().getLength());
        } catch (Exception e) {
            return "";
        }
    }

    static void type(AbstractMessengerPanel p, String line) throws Exception {
        onEdt(() -> {
            JTextField field = find(p, JChatTextField.class, f -> true);
            field.setText(line);
            field.postActionEvent();
        });
    }

    static void menu(String action) throws Exception {
        javax.swing.SwingUtilities.invokeLater(() ->
                jchat.getListener().actionPerformed(new ActionEvent(jchat, 0, action)));
    }

    static boolean hasUser(ChannelPanel chan, String nick, int status) {
        for (Object o : chan.getUsers()) {
            UserItem u = (UserItem) o;
            if (ChannelPanel.bareNick(u.getNick()).equals(nick) && u.getStatus() == status)
                return true;
        }
        return false;
    }

    static String topic(ChannelPanel chan) {
        java.awt.Component bar = find(chan, StatusBar.class, s -> true).getComponent(0);
        return bar instanceof JTextField ? ((JTextField) bar).getText() : "";
    }

    static ChannelPanel join(String chan) throws Exception {
        type(serverTab(main), "/join " + chan);
        return (ChannelPanel) tab(main, chan);
    }

    @Test
    public void serverTabSendsRawLinesAndAnswersPing() throws Exception {
        type(serverTab(main), "PRIVMSG bob :raw line");
        assertTrue(bob.waitFor("PRIVMSG bob :raw line").startsWith(":jchat!"));
        // ngircd pings after 5 idle seconds and drops a client that does not answer in 5
        Thread.sleep(12000);
        bob.send("PRIVMSG jchat :still there");
        AbstractPanel priv = tab(main, "bob");
        waitUntil("the private line", () -> text(priv).contains("<bob> still there"));
    }

    @Test
    public void nickInUseIsAnsweredWithTheAlternativeOnlyWhileRegisteringAndThePopupClosesTheTab() throws Exception {
        type(serverTab(main), "/nick bob");
        waitUntil("the refusal", () -> text(serverTab(main)).contains("bob Nickname"));
        type(serverTab(main), "PRIVMSG bob :same nick");
        assertTrue(bob.waitFor("PRIVMSG bob :same nick").startsWith(":jchat!"));

        User user = jchat.getUser();
        jchat.setUser(new User("jc", "bob", "", "bob_alt", "m", "d"));
        Main second = jchat.connect("127.0.0.1", port);
        waitUntil("registered", () -> text(serverTab(second)).contains("Welcome"));
        jchat.setUser(user);
        bob.whois("bob_alt", " 311 bob bob_alt ");
        onEdt(() -> {
            jchat.setSelectedComponent(second);
            jchat.showPopup(10, 10);
        });
        onEdt(() -> showing(JMenuItem.class, i -> i.getText().equals("Close")).doClick());
        assertFalse(jchat.contains(second));
        bob.whois("bob_alt", " 401 ");

        // the log tab is no connection: the popup's reconnect passes it over and its close removes it
        javax.swing.JTabbedPane servers = find(jchat, javax.swing.JTabbedPane.class, t -> t.indexOfComponent(main) != -1);
        onEdt(() -> {
            jchat.log("a note");
            servers.setSelectedIndex(servers.indexOfTab("log"));
            jchat.showPopup(10, 10);
        });
        onEdt(() -> showing(JMenuItem.class, i -> i.getText().equals("Reconnect")).doClick());
        onEdt(() -> jchat.showPopup(10, 10));
        onEdt(() -> showing(JMenuItem.class, i -> i.getText().equals("Close")).doClick());
        assertEquals(-1, servers.indexOfTab("log"));
        onEdt(() -> jchat.log("another note"));
        assertTrue(servers.indexOfTab("log") != -1);
    }

    @Test
    public void reconnectFromThePopupRejoinsWithTheListAndTopicAfresh() throws Exception {
        ChannelPanel chan = join("#re");
        bob.send("JOIN #re");
        RawClient fay = new RawClient(port, "fay");
        fay.send("JOIN #re");
        waitUntil("fay", () -> hasUser(chan, "fay", UserItem.DEFAULT));
        bob.send("OPER op op");
        bob.send("KILL jchat :dropped");
        waitUntil("the drop", () -> text(serverTab(main)).contains("Disconnected"));
        // while jchat is away: fay leaves, bob becomes owner (~bob) and sets a coloured topic
        fay.send("PART #re");
        bob.send("MODE #re +q bob");
        bob.send("TOPIC #re :\u000304red\u0003 topic");
        bob.waitFor(" TOPIC #re");
        onEdt(() -> {
            jchat.setSelectedComponent(main);
            jchat.showPopup(10, 10);
        });
        onEdt(() -> showing(JMenuItem.class, i -> i.getText().equals("Reconnect")).doClick());
        assertTrue(bob.waitFor("#re").contains("JOIN"));
        waitUntil("the names list", () -> hasUser(chan, "jchat", UserItem.DEFAULT) && hasUser(chan, "bob", UserItem.OWNER));
        assertFalse(hasUser(chan, "fay", UserItem.DEFAULT));
        waitUntil("the topic bar", () -> topic(chan).equals("red topic"));
        bob.send("PART #re");
        waitUntil("bob left", () -> !hasUser(chan, "bob", UserItem.OWNER));
    }

    @Test
    public void channelMessagesGoBothWaysWithColoursSmileysAndLinks() throws Exception {
        ChannelPanel chan = join("#chat");
        bob.send("JOIN #chat");
        waitUntil("bob in the list", () -> hasUser(chan, "bob", UserItem.DEFAULT));
        bob.send("PRIVMSG #chat :\u000304red text :) see http://x.example/a and #other");
        waitUntil("the line", () -> text(chan).contains("<bob> red text"));
        onEdt(() -> { });
        String text = text(chan);
        assertFalse("the smiley is an icon", text.contains(":)"));
        StyledDocument doc = chan.getChatArea().getStyledDocument();
        assertEquals(MircMessage.colors[4], StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("red text")).getAttributes()));
        assertTrue(StyleConstants.getIcon(doc.getCharacterElement(text.indexOf("red text") + 9).getAttributes()) != null);
        assertTrue(StyleConstants.isUnderline(doc.getCharacterElement(text.indexOf("http://x.example/a") + 3).getAttributes()));

        type(chan, "hello all");
        bob.waitFor("PRIVMSG #chat :hello all");
        waitUntil("the echo", () -> text(chan).contains("<jchat> hello all"));

        // a click on the channel link joins it
        onEdt(() -> {
            jchat.setSelectedComponent(main);
            main.getTabbedPane().setSelectedComponent(chan);
            jchat.validate();
        });
        onEdt(() -> {
            try {
                Rectangle r = chan.getChatArea().modelToView(text(chan).indexOf("#other") + 2);
                chan.getChatArea().dispatchEvent(new MouseEvent(chan.getChatArea(), MouseEvent.MOUSE_CLICKED,
                        0, 0, r.x + 1, r.y + 2, 1, false));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        tab(main, "#other");
    }

    @Test
    public void userListAndTopicFollowTheChannel() throws Exception {
        ChannelPanel chan = join("#list");
        bob.send("JOIN #list");
        RawClient carol = new RawClient(port, "carol");
        carol.send("JOIN #list");
        waitUntil("jchat op, bob and carol", () -> hasUser(chan, "jchat", UserItem.OP)
                && hasUser(chan, "bob", UserItem.DEFAULT) && hasUser(chan, "carol", UserItem.DEFAULT));
        type(chan, "/mode #list +ov bob carol");
        waitUntil("bob op, carol voice", () -> hasUser(chan, "bob", UserItem.OP) && hasUser(chan, "carol", UserItem.VOICE));
        // a voice given to an op, or taken from him, leaves him op
        type(chan, "/mode #list +vv jchat bob");
        waitUntil("the voices", () -> text(chan).contains("sets mode +vv"));
        type(chan, "/mode #list -v bob");
        waitUntil("the voice taken", () -> text(chan).contains("sets mode -v"));
        assertTrue(hasUser(chan, "jchat", UserItem.OP) && hasUser(chan, "bob", UserItem.OP));
        type(chan, "/mode #list -o bob");
        waitUntil("bob no more op", () -> hasUser(chan, "bob", UserItem.DEFAULT));
        // an operator's +a makes carol owner and the voice after it reaches bob; -a takes it back
        bob.send("OPER op op");
        bob.send("MODE #list +av carol bob");
        waitUntil("carol owner, bob voice", () -> hasUser(chan, "carol", UserItem.OWNER) && hasUser(chan, "bob", UserItem.VOICE));
        bob.send("MODE #list -va bob carol");
        waitUntil("carol and bob plain", () -> hasUser(chan, "carol", UserItem.DEFAULT) && hasUser(chan, "bob", UserItem.DEFAULT));
        bob.send("NICK bobby");
        waitUntil("bobby", () -> hasUser(chan, "bobby", UserItem.DEFAULT) && !hasUser(chan, "bob", UserItem.DEFAULT));
        type(chan, "/kick #list bobby :out");
        waitUntil("bobby kicked", () -> !hasUser(chan, "bobby", UserItem.DEFAULT) && text(chan).contains("bobby was kicked"));
        bob.send("NICK bob");
        carol.send("PART #list");
        waitUntil("carol left", () -> !hasUser(chan, "carol", UserItem.DEFAULT));
        carol.send("JOIN #list");
        waitUntil("carol back", () -> hasUser(chan, "carol", UserItem.DEFAULT));
        carol.send("QUIT :bye");
        waitUntil("carol quit", () -> !hasUser(chan, "carol", UserItem.DEFAULT) && text(chan).contains("carol has quit"));

        bob.send("JOIN #list");
        waitUntil("bob back", () -> hasUser(chan, "bob", UserItem.DEFAULT));
        onEdt(() -> main.getTabbedPane().setSelectedComponent(chan));
        menu("topic");
        answer("\u0002pizza\u0002 and \u000312,1IRC");
        String topic = bob.waitFor(" TOPIC #");
        assertTrue(topic, topic.endsWith("#list :\u0002pizza\u0002 and \u000312,1IRC"));
        waitUntil("the topic line", () -> text(chan).contains("changes topic to: pizza and IRC"));
        assertEquals("pizza and IRC", topic(chan));

        // a double click in the list opens a private tab
        onEdt(() -> {
            JList list = find(chan, JList.class, l -> true);
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (list.getModel().getElementAt(i).toString().equals("bob"))
                    list.setSelectedIndex(i);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 2, false));
        });
        tab(main, "bob");

        onEdt(() -> button(chan, "Close").doClick());
        assertTrue(bob.waitFor("PART").contains("#list"));
        assertEquals(-1, main.getTabbedPane().indexOfTab("#list"));
    }

    @Test
    public void privateTalkIsShownAnsweredSavedAndLogged() throws Exception {
        RawClient dave = new RawClient(port, "dave");
        onEdt(() -> jchat.dispatchEvent(new java.awt.event.WindowEvent(jchat, java.awt.event.WindowEvent.WINDOW_DEACTIVATED)));
        dave.send("PRIVMSG jchat :hi jchat");
        AbstractPanel priv = tab(main, "dave");
        waitUntil("the line", () -> text(priv).contains("<dave> hi jchat"));
        waitUntil("the popup", () -> Arrays.stream(java.awt.Window.getWindows()).anyMatch(
                w -> w.isShowing() && !findAll(w, TooltipEventViewer.class, t -> t.isShowing()).isEmpty()));
        type(priv, "hi dave");
        dave.waitFor("PRIVMSG dave :hi dave");
        onEdt(() -> button(priv, "whois").doClick());
        waitUntil("the whois reply", () -> text(serverTab(main)).contains("raw client"));
        File saved = new File(WORK, "dave-talk.txt");
        priv.saveFile(saved);
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("<jchat> hi dave"));
        onEdt(() -> button(priv, "Close").doClick());
        assertEquals(-1, main.getTabbedPane().indexOfTab("dave"));
        String log = new String(Files.readAllBytes(new File(LogWriter.LOG_DIR, "dave.txt").toPath()));
        assertTrue(log.contains("<dave> hi jchat") && log.contains("SESSION CLOSED"));
    }

    @Test
    public void anInactiveWindowHasNoFocusAndBlinkRestoresAnIconifiedOne() throws Exception {
        onEdt(() -> jchat.dispatchEvent(new java.awt.event.WindowEvent(jchat, java.awt.event.WindowEvent.WINDOW_DEACTIVATED)));
        assertFalse("a message to an open, inactive window plays the sound", jchat.hasFocus());
        JChatManager.getInstance().setBooleanProperty("blink.value", true);
        onEdt(() -> {
            // what a window manager does when it iconifies the window
            jchat.setState(java.awt.Frame.ICONIFIED);
            jchat.dispatchEvent(new java.awt.event.WindowEvent(jchat, java.awt.event.WindowEvent.WINDOW_ICONIFIED));
        });
        bob.send("PRIVMSG jchat :wake up");
        waitUntil("the window restored", () -> jchat.getState() == java.awt.Frame.NORMAL);
        JChatManager.getInstance().setBooleanProperty("blink.value", false);
        onEdt(() -> jchat.dispatchEvent(new java.awt.event.WindowEvent(jchat, java.awt.event.WindowEvent.WINDOW_DEICONIFIED)));
    }

    @Test
    public void menuCommandsReachTheServer() throws Exception {
        onEdt(() -> jchat.setSelectedComponent(main));
        menu("whois");
        answer("bob");
        waitUntil("the whois reply", () -> text(serverTab(main)).contains("bob 127.0.0.1"));
        menu("invite");
        answer("bob #inv");
        bob.waitFor("INVITE bob #inv");
        menu("query-user");
        answer("erin");
        assertEquals("erin", tab(main, "erin").getName());
        menu("join-channel");
        answer("#menu");
        tab(main, "#menu");
        menu("change-nick");
        answer("jchat2");
        waitUntil("the new nick", () -> jchat.getUser().getNick().equals("jchat2"));
        bob.whois("jchat2", " 311 bob jchat2 ");
        assertEquals("jchat2", jchat.getUser().getNick());
        menu("change-nick");
        answer("jchat");
        waitUntil("the nick", () -> jchat.getUser().getNick().equals("jchat"));
        bob.whois("jchat", " 311 bob jchat ");
    }

    @Test
    public void listFillsTheChannelListAndJoinsFromIt() throws Exception {
        bob.send("JOIN #listed");
        bob.send("TOPIC #listed :a listed channel");
        bob.waitFor(" TOPIC #");
        type(serverTab(main), "/list");
        ChanList list = window(ChanList.class);
        waitUntil("#listed in the list", () -> {
            JList l = find(list, JList.class, x -> true);
            for (int i = 0; i < l.getModel().getSize(); i++) {
                org.mirirel.util.ChannelItem c = (org.mirirel.util.ChannelItem) l.getModel().getElementAt(i);
                if (c.getName().equals("#listed") && c.getTopic().equals("a listed channel") && c.getUsersCount() == 1)
                    return true;
            }
            return false;
        });
        onEdt(() -> {
            find(list, JTextField.class, f -> true).setText("#listed");
            button(list, "Join").doClick();
        });
        tab(main, "#listed");
    }

    @Test
    public void highlightedLinesGoToTheHistory() throws Exception {
        ChannelPanel chan = join("#hl");
        bob.send("JOIN #hl");
        onEdt(() -> {
            jchat.getHightlightDlg().addWord("pizza");
            jchat.getHightlightDlg().save();
        });
        bob.send("PRIVMSG #hl :who wants pizza");
        waitUntil("the line", () -> text(chan).contains("who wants pizza"));
        onEdt(() -> { });
        StyledDocument doc = chan.getChatArea().getStyledDocument();
        assertEquals(Color.orange, StyleConstants.getForeground(doc.getCharacterElement(text(chan).indexOf("pizza")).getAttributes()));
        onEdt(() -> find(chan, javax.swing.JButton.class, b -> JChat.getBundleString("jchat.keyword").equals(b.getToolTipText())).doClick());
        HLHistoric historic = window(HLHistoric.class);
        MessageItem item = (MessageItem) find(historic, JList.class, l -> true).getModel().getElementAt(0);
        assertTrue(item.getMessage().endsWith("<bob> who wants pizza"));
        assertEquals(Color.orange, item.getColor());
    }

    @Test
    public void backgroundTabsTurnRed() throws Exception {
        ChannelPanel chan = join("#bg");
        bob.send("JOIN #bg");
        waitUntil("bob", () -> hasUser(chan, "bob", UserItem.DEFAULT));
        onEdt(() -> main.getTabbedPane().setSelectedIndex(0));
        bob.send("PRIVMSG #bg :psst");
        waitUntil("a red tab", () -> Color.red.equals(main.getTabbedPane().getForegroundAt(main.getTabbedPane().indexOfComponent(chan))));
        onEdt(() -> main.getTabbedPane().setSelectedComponent(chan));
        assertEquals(Color.black, main.getTabbedPane().getForegroundAt(main.getTabbedPane().indexOfComponent(chan)));
    }

    @Test
    public void tabCompletesNicksFromTheDictionary() throws Exception {
        ChannelPanel chan = join("#nick");
        JTextField field = find(chan, JChatTextField.class, f -> true);
        onEdt(() -> {
            field.setText("hi bo");
            field.setCaretPosition(5);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t'));
        });
        assertEquals("hi bob", field.getText());
        onEdt(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB, '\t')));
        assertEquals("hi bobby", field.getText());
    }

    @Test
    public void chatAreaPopupChangesTheFontSize() throws Exception {
        ChannelPanel chan = join("#font");
        onEdt(() -> {
            jchat.setSelectedComponent(main);
            main.getTabbedPane().setSelectedComponent(chan);
            chan.setText("some text", false, Color.black);
        });
        ChatArea area = chan.getChatArea();
        int before = StyleConstants.getFontSize(area.getStyledDocument().getCharacterElement(1).getAttributes());
        onEdt(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        onEdt(() -> showing(JMenuItem.class, i -> i.getText().equals("Increase Font size")).doClick());
        assertEquals(before + ChatArea.INCREMENT, StyleConstants.getFontSize(area.getStyledDocument().getCharacterElement(1).getAttributes()));
    }

    @Test
    public void logsFoldersAndHistoryOpenWithTheLauncher() throws Exception {
        JChat.DEFAULT_CMD_LINE = recorder("opener");
        JChat.DEFAULT_LAUNCH_FILE_CMD = JChat.DEFAULT_CMD_LINE;
        menu("open-log");
        menu("open-file");
        ChannelPanel chan = join("#logged");
        onEdt(() -> chan.actionPerformed(new ActionEvent(chan, 0, "historic")));
        recorded("opener", 3);
        // a path with spaces reaches the program whole
        JChat.launchTextFile(WORK + "/two  spaces.txt");
        String opened = recorded("opener", 4).toString();
        assertTrue(opened, opened.contains("file://" + LogWriter.LOG_DIR) && opened.contains("file://" + JChatManager.PROPERTIES_PATH)
                && opened.contains(LogWriter.LOG_DIR + "#logged.txt") && opened.contains("/two  spaces.txt"));
    }
}
