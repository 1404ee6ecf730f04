/*
 * Shows an incoming-message notice in a small dialog that hides itself after a delay or when its
 * label is clicked. setVisible(String) swaps the text, shows the dialog and restarts the one
 * timer; the timer tick and the click both stop the timer and hide the dialog.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import jerry.swing.GUIUtilities;

public class WindowEventViewer extends JDialog implements ActionListener {

    private String message;
    private Timer timer = null;
    private JPanel displayPanel;
    private JLabel label;
    private Frame jchat;

    /**
     * delay is in milliseconds; the dialog is sized to 180x250 before GUIUtilities.placeOnCorner
     * runs, once, in this constructor.
     */
    public WindowEventViewer(Frame parent, int delay) {
        jchat = parent;

        displayPanel = new JPanel(new BorderLayout());
        displayPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Incoming message"), BorderFactory.createRaisedBevelBorder()));


        label = new JLabel("", SwingConstants.CENTER);
        label.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        clicked();
                    }
                });

        timer = new Timer(delay, this);

        displayPanel.add(label, BorderLayout.CENTER);
        getContentPane().add(displayPanel, BorderLayout.CENTER);
        setSize(180, 250);


        GUIUtilities.placeOnCorner(this);
    }

    public WindowEventViewer(Frame parent) {
        // Default lifetime is five seconds.
        this(parent, 5000);
    }


    public synchronized void setVisible(String text) {
        label.setText(text);
        setVisible(true);
        // Restarting gives each new message the full delay, even while an earlier one is still
        // shown.
        if (timer.isRunning()) timer.stop();
        timer.start();
    }


    public void actionPerformed(ActionEvent e) {
        // Stopping is needed because a Swing timer repeats by default.
        timer.stop();
        setVisible(false);
    }

    public void clicked() {
        setVisible(false);
        timer.stop();
    }

    public static void main(String[] args) {
        new WindowEventViewer(null).setVisible("cool");
    }
}
