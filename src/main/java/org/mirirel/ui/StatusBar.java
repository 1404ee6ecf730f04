/*
 * Shows one line of status text in a disabled, read-only text field at the bottom of the panel;
 * setText replaces the whole line each time.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusBar extends JPanel {

    private JTextField tf = new JTextField();

    public StatusBar() {
        super(new BorderLayout());
        tf.setFont(new Font("Verdana", Font.PLAIN, 11));
        tf.setEnabled(false);
        add(tf, BorderLayout.SOUTH);
    }

    public void setText(String text) {
        tf.setText(text);
    }
}
