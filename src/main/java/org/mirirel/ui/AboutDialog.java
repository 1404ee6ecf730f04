/*
 * Builds a modal dialog with four centred rows: the program name in the main font, the version,
 * the build and a link. Below them is a close button. The dialog is sized and then centred, so
 * centring uses the final size.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jerry.swing.GUIUtilities;
import jerry.swing.LinkLabel;

/**
 * The program's name, version and site.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(JChat parent, String title) {
        // Modal: the parent window cannot be used until the dialog closes.
        super(parent, title, true);
        // Four rows, one for each label added below.
        JPanel center = new JPanel(new GridLayout(4, 1));
        JLabel name = new JLabel("JChatIRC", JLabel.CENTER);
        name.setFont(JChat.FONT);
        center.add(name);
        center.add(new JLabel("Version " + JChat.VERSION, JLabel.CENTER));
        center.add(new JLabel("Build " + JChat.BUILD_VERSION, JLabel.CENTER));
        center.add(new LinkLabel("http://www.project-site.example", "http://www.project-site.example"));
        JButton close = new JButton(JChat.getBundleString("jchat.close"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // dispose frees the dialog rather than only hiding it.
                dispose();
            }
        });
        JPanel south = new JPanel();
        south.add(close);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Set before centerComponent, which needs the final size.
        setSize(300, 200);
        GUIUtilities.centerComponent(this);
    }
}
