/*
 * Starts the program: loads settings through JChatManager, applies display options from them, then
 * either opens the connection window or passes the first argument to SmartLauncher.
 */
package org.mirirel;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import jerry.swing.GUIUtilities;

import org.mirirel.irc.MircMessage;
import org.mirirel.misc.SmartLauncher;
import org.mirirel.ui.JChatIRC;

/**
 * Where everything starts :) The main method.
 */
public class Main {

    protected static JChatManager manager;

    public static void main(String[] args) {
        String startup = "";
        manager = JChatManager.getInstance();

        // Must run before any JFrame is built, since this setting only affects frames created
        // afterward.
        if (manager.getPropertyAsBoolean("frame.isdecorated", false)) {
            JFrame.setDefaultLookAndFeelDecorated(true);
        }

        if (args.length > 0) {
            startup=args[0];
        }
        if (manager.getPropertyAsBoolean("baw.value", false)) {
            UIManager.getDefaults().put("TextPane.background", new ColorUIResource(0, 0, 0));
            MircMessage.colors[0]=Color.white;
            MircMessage.colors[1]=Color.white;
        }

        // The window opens only when the setting is on (default true) and no argument was given;
        // otherwise the launcher gets the argument, or an empty string.
        if (manager.getPropertyAsBoolean("show.connect.panel.value", true) && startup.equals("")) {
            JChatIRC app = new JChatIRC();
            GUIUtilities.centerComponent(app);
            app.setVisible(true);
        }
        else {
            SmartLauncher sl = new SmartLauncher();
            sl.setInitialConnection(startup);
            sl.login();
        }
    }
}
