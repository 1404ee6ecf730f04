package org.mirirel.misc;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.irc.IRCLink;
import org.mirirel.ui.JChat;
import org.mirirel.ui.Main;
import org.mirirel.util.User;

/**
 * A smart login that load last configuration
 * skin, preferences and name are loaded automatically from last time.
 */
public class SmartLauncher implements Runnable {

	/**
	 * Empty means no automatic connection; it must never be null, since run calls equals on it.
	 */
	private String initialConnection = "";
	
	/** jchat manager */
	protected JChatManager manager;

	/** theme properties */
	private String theme;
	/** look and feel */
	private String laf;
	/** properties of the user */
	private String user, mail, nick, altnick, description;

	/**
	 * Create a new instance.
	 */
	public SmartLauncher() {
		manager = JChatManager.getInstance();
		/* take theme properties */
		theme = manager.getProperty("theme.value");
		/* look and feel properties */
		laf = manager.getProperty("laf.value");
		/* user properties */
		nick = manager.getProperty("nick.value");
		altnick = manager.getProperty("altnick.value");
		user = manager.getProperty("user.value");
		mail = manager.getProperty("mail.value");
		description = manager.getProperty("description.value");
	}

	/**
	 * do the work in other thread.
	 * First create the properties for user
	 * then login, create IRCLink with the last properties, login.
	 * @return always true
	 */
	public boolean login() {
		// run builds the window later on the event thread, so login returns before the window exists.
		SwingUtilities.invokeLater(this);
		return true;
	}

	public void run() {
		User newUser = new User(user, nick, "", altnick, mail, description);
		JChat chat = new JChat(newUser, false);
		/* switch skin (theme or look and feel if needed) */
		if (theme != null && !theme.equals("")) {
			// A skin that fails to load is cleared, so the next start falls back to the look and
			// feel setting.
			if (!GUIUtilities.switchSkin(theme, chat)) {
				/* reset default theme */
				manager.setProperty("theme.value", "");
			}
		} else if (laf != null && !laf.equals("")) {
			setLookAndFeel(JChat.getLookAndFeel(laf), chat);
		}
		chat.setVisible(true);
		// The server folder dialog opens when the property is absent.
		if (manager.getPropertyAsBoolean("serverfolder.startup.value", true))
			chat.showServerFolderDlg();
		if (!getInitialConnection().equals("")) {
			// The stored line is split by IRCLink into host, port and the channel joined after
			// connecting.
			IRCLink link = new IRCLink(getInitialConnection());
			Main irc = chat.createIRCConnection(link.getHost(), link.getPort());
			irc.setInitialChan(link.getChan());
			irc.start();
			
		}
	}

	public String getInitialConnection() {
		return initialConnection;
	}

	public void setInitialConnection(String connectLine) {
		this.initialConnection = connectLine;
	}

	/**
	 * Any failure is swallowed and the current look and feel and component tree stay unchanged.
	 */
	public void setLookAndFeel(String laf, Component component) {
		try {			
			UIManager.setLookAndFeel(laf);
			SwingUtilities.updateComponentTreeUI(component);		
		} catch (Exception ex) {
		}
	}
}
