/*
 * A channel tab with the chat, topic bar, sorted user list and keyword highlight history. nicks
 * keys each user by bare nick, without the status prefix, while the UserItem keeps the prefixed
 * nick that is shown. The server connection drives it through addUser, removeUser, renameUser and
 * setMode, and every change rebuilds the list in order.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.mirirel.entity.UserItem;
import org.mirirel.irc.JChatCollator;
import org.mirirel.irc.MircMessage;
import org.mirirel.util.NickInfo;

/**
 * A channel tab: the chat, the user list, the topic and the highlighted lines.
 */
public class ChannelPanel extends AbstractPanel {

    /** the status prefixes, from the highest: owner, op, half-op, voice, and ~ for owner too */
    private static final String SYMBOLS = "&@%+~";
    private NickInfo nicks = new NickInfo();
    private JList userList;
    private StatusBar topicBar;
    private HLHistoric historic;

    public ChannelPanel(Main parent, String name) {
        super(parent, name);
        historic = new HLHistoric(this);
        topicBar = new StatusBar();
        userList = new JList();
        userList.setCellRenderer(new UserItemCellRenderer());
        userList.setFont(JChat.getGlobalFont());
        userList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                UserItem item = (UserItem) userList.getSelectedValue();
                // A double click opens, or selects, a private tab under the bare nick.
                if (e.getClickCount() == 2 && item != null)
                    ChannelPanel.this.parent.addPrivatePanel(bareNick(item.getNick()), true);
            }
        });
        JButton hlButton = new JButton(new ImageIcon(getClass().getResource("/resources/images/hight.gif")));
        hlButton.setToolTipText(JChat.getBundleString("jchat.keyword"));
        hlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                historic.setVisible(true);
            }
        });
        topPanel.add(clearButton);
        topPanel.add(hlButton);
        add(topPanel, BorderLayout.NORTH);
        centerPanel.add(topicBar, BorderLayout.NORTH);
        add(new JScrollPane(userList), BorderLayout.EAST);
    }

    /**
     * A line said in the channel. A line that holds a highlight keyword shows in the highlight
     * colour and goes to the highlight history.
     */
    public void setMessage(String nick, String text) {
        JChat jchat = parent.getJChatInstance();
        MircMessage mirc = new MircMessage(text);
        String line = "<" + nick + "> " + mirc.getMessage();
        // Keywords are looked for in the text without its mIRC formatting.
        if (jchat.isKeyWordsEnable() && jchat.containsKeyWords(mirc.getMessage())) {
            Color color = jchat.getHightlightDlg().getHightlightColor();
            setText(line, true, color);
            historic.addLine(line, color);
            jchat.notifyMsg(getName() + " " + line);
            if (manager.getPropertyAsBoolean(HightlightDialog.PLAY_SOUND_PROPERTY)) {
                String file = manager.getProperty(HightlightDialog.PLAY_FILE_PROPERTY, "");
                try {
                    // The sound is registered under its own path, then played; any failure to load
                    // or play is ignored, so the line still shows.
                    JChat.addSound(file, new File(file).toURI().toURL());
                    JChat.playSound(file);
                } catch (Exception e) {
                }
            }
        } else {
            setText(line, false, mirc.getForegroundColor(), mirc.getBackgroundColor());
        }
    }

    public void setTopic(String topic) {
        topicBar.setText(topic);
    }

    /**
     * Adds a user as the server names him: "@bob" is bob with the op status.
     */
    public void addUser(String nick) {
        nicks.add(bareNick(nick), new UserItem(nick));
        updateList();
    }

    /**
     * Empties the list: our own join starts it afresh, and the names list that follows fills it.
     */
    public void clearUsers() {
        nicks.clear();
        updateList();
    }

    public boolean removeUser(String nick) {
        boolean removed = nicks.remove(nick);
        updateList();
        return removed;
    }

    public boolean hasUser(String nick) {
        return nicks.containsKey(nick);
    }

    public void renameUser(String oldNick, String newNick) {
        // The old nick must be present, otherwise item is null; the caller checks hasUser first.
        UserItem item = (UserItem) nicks.get(oldNick);
        nicks.remove(oldNick);
        // The status prefix is kept: "@bob" renamed to "rob" becomes "@rob".
        item.setNick(item.getSymbole() + newNick);
        nicks.add(newNick, item);
        updateList();
    }

    /**
     * The status a mode gives: +o op, +h half-op, +v voice, +q or +a owner. A user shows one status: a
     * plus only raises it (owner, op, half-op, voice), a minus clears it only when it takes away
     * the status shown.
     */
    public void setMode(String nick, boolean plus, char mode) {
        // 'a' counts as 'q'. Modes other than q, a, o, h and v return here, so bans and keys
        // passed in change nothing. The index also points into SYMBOLS: q to '&', o to '@', h to
        // '%', v to '+'.
        int index = "qohv".indexOf(mode == 'a' ? 'q' : mode);
        if (index == -1 || !hasUser(nick))
            return;
        UserItem item = nicks.getUserItem(nick);
        String symbol = SYMBOLS.substring(index, index + 1);
        // A user with no status ranks below everything, so any plus applies.
        int shown = item.getStatus() == UserItem.DEFAULT ? Integer.MAX_VALUE : SYMBOLS.indexOf(item.getSymbole());
        // For "+bob", +o gives index 1, below 3, so he becomes "@bob". Then -v does nothing, since
        // '+' is not the shown '@'.
        if (plus ? index < shown : symbol.equals(item.getSymbole()))
            item.setNick((plus ? symbol : "") + nick);
        updateList();
    }

    public Object[] getUsers() {
        return nicks.values().toArray();
    }

    private void updateList() {
        Object[] users = getUsers();
        final Collator collator = JChatCollator.getCollator();
        // Sorted by bare nick, ignoring case, so "@zed" comes after "amy".
        Arrays.sort(users, new Comparator() {
            public int compare(Object a, Object b) {
                return collator.compare(bareNick(a.toString()), bareNick(b.toString()));
            }
        });
        userList.setListData(users);
    }

    static String bareNick(String nick) {
        // Strips one prefix character only: "@bob" gives "bob", "@+bob" gives "+bob", and a lone
        // "@" stays as it is.
        return nick.length() > 1 && SYMBOLS.indexOf(nick.charAt(0)) != -1 ? nick.substring(1) : nick;
    }

    protected void removeCurrentTab() {
        // PART goes to the server before the tab goes away.
        writeLine("PART " + getName());
        parent.removeTabItem(getName());
        close();
    }

    public void close() {
        historic.dispose();
        super.close();
    }
}
