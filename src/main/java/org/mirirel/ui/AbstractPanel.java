/*
 * Base of the channel and private tabs. It sends typed text and raw lines through the owning
 * server connection and builds the shared top bar pieces.
 */
package org.mirirel.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.mirirel.messenger.AbstractMessengerPanel;

/**
 * The messenger panel of an IRC tab: what is typed goes to the server connection.
 */
public abstract class AbstractPanel extends AbstractMessengerPanel {

    protected Main parent;
    protected JPanel topPanel;
    protected JButton clearButton;
    protected JScrollPane scrollableChatArea;

    public AbstractPanel(Main parent, String name) {
        super(parent.getTabbedPane(), name);
        this.parent = parent;
        // Relies on the superclass having put a JScrollPane first in centerPanel; anything else
        // fails this cast.
        scrollableChatArea = (JScrollPane) centerPanel.getComponent(0);
        topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Made here but not added; each subclass places it, as ChannelPanel does in topPanel.
        clearButton = new JButton("Clear");
        clearButton.setFont(JChat.getGlobalFont());
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chatArea.clearScreen();
            }
        });
    }

    public void writeLine(String line) {
        // Goes through the server connection, which drops the line when no connection is open.
        parent.writeLine(line);
    }

    public void processMessage(String msg) {
        parent.processMessage(this, msg);
    }

    protected void joinChannel(String channel) {
        // For example "#java" sends "JOIN #java".
        writeLine("JOIN " + channel);
    }
}
