/*
 * The connect window shown before the main one. It edits the same identity properties as
 * IRCConfig, stores them and the start-up choice, then hands over to the launcher.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.config.IRCConfig;
import org.mirirel.misc.SmartLauncher;

/**
 * The connect panel: who the user is, before the main window opens.
 */
public class JChatIRC extends JFrame {

    /**
     * Shared with IRCConfig, so both forms read and write the same properties and index 0 is the
     * nick.
     */
    private static final String[] KEYS = IRCConfig.KEYS;
    private JChatManager manager = JChatManager.getInstance();
    private JTextField[] fields = new JTextField[KEYS.length];
    private JCheckBox showPanel;

    public JChatIRC() {
        super("JChatIRC " + JChat.VERSION);
        // Closing this window ends the program; connect uses dispose, which does not.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        Component[] labels = new Component[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            labels[i] = new JLabel(IRCConfig.LABELS[i]);
            fields[i] = new JTextField(manager.getProperty(KEYS[i], ""), 20);
        }
        // Defaults to shown when the property is not set.
        showPanel = new JCheckBox("Show this panel at start", manager.getPropertyAsBoolean("show.connect.panel.value", true));
        JButton connect = new JButton("Connect");
        connect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });
        // Pressing Enter in any field connects.
        getRootPane().setDefaultButton(connect);
        JPanel south = new JPanel();
        south.add(showPanel);
        south.add(connect);
        getContentPane().add(GUIUtilities.getGridPanel(labels, fields), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Stores the values and starts the program; an empty nick is refused.
     */
    public void connect() {
        // A nick made only of blanks is refused too, and then nothing is stored.
        if (fields[0].getText().trim().equals("")) {
            JOptionPane.showMessageDialog(this, "Please enter a nick", "JChatIRC", JOptionPane.WARNING_MESSAGE);
            return;
        }
        for (int i = 0; i < KEYS.length; i++)
            manager.setProperty(KEYS[i], fields[i].getText().trim());
        manager.setBooleanProperty("show.connect.panel.value", showPanel.isSelected());
        // Saved before the window goes, so the values hold even if login fails.
        manager.saveProperties();
        // Disposed before login, so the connect window is gone when the main window opens.
        dispose();
        new SmartLauncher().login();
    }
}
