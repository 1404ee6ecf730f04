/*
 * Edits the nick, alternative nick, user name, mail and description. They are stored as properties
 * and set as the chat's user when valid is called.
 */
package org.mirirel.config;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.ui.JChat;
import org.mirirel.util.User;

/**
 * Who the user is on IRC: used at the next connection.
 */
public class IRCConfig extends JPanel implements ConfigPanel {

    /**
     * Public because the connect panel reuses it. The indexes are fixed: 0 nick, 1 alternative
     * nick, 2 user name, 3 mail, 4 description.
     */
    public static final String[] KEYS = {"nick.value", "altnick.value", "user.value", "mail.value", "description.value"};
    public static final String[] LABELS = {"Nick", "Alternative nick", "User name", "Mail", "Description"};
    private static JChatManager manager = JChatManager.getInstance();
    private JTextField[] fields = new JTextField[KEYS.length];
    private JChat chat;

    public IRCConfig(JChat chat) {
        super(new BorderLayout());
        this.chat = chat;
        Component[] labels = new Component[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            labels[i] = new JLabel(LABELS[i]);
            // A missing property shows as an empty field.
            fields[i] = new JTextField(manager.getProperty(KEYS[i], ""), 20);
        }
        add(GUIUtilities.getGridPanel(labels, fields), BorderLayout.NORTH);
    }

    public void cancel() {
    }

    public void valid(Component lastSelected) {
        // Values are trimmed before they are stored.
        for (int i = 0; i < KEYS.length; i++)
            manager.setProperty(KEYS[i], fields[i].getText().trim());
        // Builds the user from the fields by index: user name, nick, an empty string, alternative
        // nick, mail and description, in that order.
        chat.setUser(new User(fields[2].getText().trim(), fields[0].getText().trim(), "",
                fields[1].getText().trim(), fields[3].getText().trim(), fields[4].getText().trim()));
    }
}
