/*
 * Lets the user set the browser path or command line kept under "browser.cmdline.value". The
 * browse button fills the field from a file chooser, the test button launches the entered command
 * on a sample site, and valid stores the field text. Browse and a successful test also write the
 * setting at once, and cancel does nothing, so those writes are not undone.
 */
package org.mirirel.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.mirirel.JChatManager;
import org.mirirel.ui.JChat;
import org.mirirel.util.BrowserControl;

/**
 * The advanced configuration panel. This panel is just use to choose the location of the
 * default browser on your machine.
 */
public class AdvancedPanel extends JPanel implements ActionListener, ConfigPanel {

    private JButton test = new JButton("Test...");
    private JButton browser;
    private JTextArea explain;
    private JTextField cmdLine;
    private JLabel browserLabel;
    private static JChatManager manager = JChatManager.getInstance();


    public AdvancedPanel() {
        super(new BorderLayout());

        // An empty field falls back to BrowserControl.displayURL; otherwise the text plus a space
        // and the site is run with Runtime.exec, which splits the string at whitespace into a
        // program and its arguments.
        test.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                String site = "http://www.project-site.example";

                if (getCommandLine().equals("")) {
                    BrowserControl.displayURL(site);
                }
                else {
                    try {
                        Runtime.getRuntime().exec(getCommandLine() + " " + site);
                        // Stored only if exec did not throw; a process that starts and then fails
                        // still counts as working.
                        manager.setProperty("browser.cmdline.value", getCommandLine());
            }
            catch (Exception ew) {
                JOptionPane.showMessageDialog(null, JChat.getBundleString("browser.path.error"), JChat.getBundleString("msg.error"), JOptionPane.ERROR_MESSAGE);
                // A failed launch clears both the stored value and the field.
                manager.setProperty("browser.cmdline.value", "");
                cmdLine.setText("");
            }
        }
    }
    });

        explain = new JTextArea(4, 40);

        explain.setFont(JChat.getGlobalFont());
        explain.append("Please select the path to your browser (blank field means default browser for the OS)\n");
        explain.append("You can also write the command line corresponding if you're on linux for exemple");
        explain.append("Don't worry about the URL, it will be added at the end of the command\n\n");
        explain.append("Vous devez selectionner le chemin vers votre navigateur (un champs champs vide lancera le navigateur par defaut de votre OS (Internet Explorer si vous etes sous windows))\n");
        explain.append("Vous pouvez aussi mettre la ligne de commande correspondante, le lien sera ajout\u00e9 tout seul \n");
        explain.append("Mettez juste la ligne de commande ou le chemin, ne vous preoccupez pas de l'url :) ");
        explain.setLineWrap(true);
        // Read-only and wrapped so the long bilingual help text fits the 40-column area.
        explain.setEditable(false);

        add(createAdvancedPanel(), BorderLayout.NORTH);
        add(new JScrollPane(explain), BorderLayout.CENTER);
        add(test, BorderLayout.SOUTH);
    }


    /**
     * Registered only on the browse button; cancelling the chooser leaves both the field and the
     * setting unchanged.
     */
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser =  new JFileChooser();
        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            cmdLine.setText(chooser.getSelectedFile().getAbsolutePath());
            manager.setProperty("browser.cmdline.value", getCommandLine());
        }
    }


    private JPanel createAdvancedPanel() {
        JPanel p=new JPanel(new GridLayout(1, 3, 3, 3));
        String init = manager.getProperty("browser.cmdline.value");

        // On a first run an empty value is stored, and the field built from a null init shows as
        // empty.
        if (init == null) {
            manager.setProperty("browser.cmdline.value", "");
        }
        browser = new JButton("browse...");
        browser.addActionListener(this);
        cmdLine = new JTextField(init, 20);
        browserLabel = new JLabel("Path or cmd line:");
        p.add(browserLabel);
        p.add(cmdLine);
        p.add(browser);
        return p;
    }


    /**
     * The live field text, which can differ from the stored setting until valid, browse or test
     * writes it.
     */
    public String getCommandLine() {
        return cmdLine.getText();
    }


    public void cancel() {
    }


    /**
     * Stores the field text as is; an empty string is kept as a value, not removed.
     */
    public void valid(Component lastSelected) {
        manager.setProperty("browser.cmdline.value", getCommandLine());
    }

}
