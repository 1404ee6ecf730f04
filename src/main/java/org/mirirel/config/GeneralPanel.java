/*
 * Shows one check box for each boolean setting and writes them all back only when valid is called.
 * KEYS and LABELS are parallel arrays and must keep the same length and order.
 */
package org.mirirel.config;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.mirirel.JChatManager;

/**
 * The general settings: one check box for each.
 */
public class GeneralPanel extends JPanel implements ConfigPanel {

    /**
     * A box at index i reads and writes KEYS[i] and shows LABELS[i].
     */
    private static final String[] KEYS = {"frame.isdecorated", "baw.value", "show.connect.panel.value",
        "serverfolder.startup.value", "popup.value", "blink.value", "playsounds.value",
        "smiley.enable.value", "smiley.button.value", "log.priv.value", "display.time.chan"};
    private static final String[] LABELS = {"Decorated frames (next start)", "Black and white (next start)",
        "Connect panel at start", "Server folder at start", "Popup on new messages", "Blink on new messages",
        "Play sounds", "Show smileys", "Smiley button (new tabs)", "Log conversations (new tabs)", "Show the time"};
    private static JChatManager manager = JChatManager.getInstance();
    private JCheckBox[] boxes = new JCheckBox[KEYS.length];

    public GeneralPanel() {
        // Two columns with as many rows as needed: 11 boxes give 6 rows, the last one holding a
        // single box.
        super(new GridLayout(0, 2));
        for (int i = 0; i < KEYS.length; i++) {
            boxes[i] = new JCheckBox(LABELS[i], manager.getPropertyAsBoolean(KEYS[i]));
            add(boxes[i]);
        }
    }

    /**
     * Nothing is stored before valid, so cancelling only leaves the boxes unused.
     */
    public void cancel() {
    }

    public void valid(Component lastSelected) {
        // Every box is written, changed or not.
        for (int i = 0; i < KEYS.length; i++)
            manager.setBooleanProperty(KEYS[i], boxes[i].isSelected());
    }
}
