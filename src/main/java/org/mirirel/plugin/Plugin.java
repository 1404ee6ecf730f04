package org.mirirel.plugin;

import org.mirirel.ui.JChat;
import org.mirirel.ui.PreferenceDialog;
import org.mirirel.xml.XMLMenuBar;

/**
 * The Plugin interface.
 * A plug-in that can be used into the jchat application.
 */
public interface Plugin {
	/**
	 * Get the name of this Plugin.
	 * @return the name of the plugin
	 */
	public String getName();

	/**
	 * Start the plug-in.
	 * @param link
	 * the GUI to which the plugin is attached to.
	 */
	public void start(JChat link);

	/**
	 * Stop this plug-in.
	 */
	public void stop();

	/**
	 * Init a menu.
	 * Here you provide a menu created from a document
	 * that will be added to the default menu.
	 * @param menu
	 * The default menu.
	 */
	public void initMenu(XMLMenuBar menu);

	/**
	 * Create an option for this plug-in.
	 * @param pd
	 * The preference dialog to wich this plug-in is attached.
	 */
	public void createOption(PreferenceDialog pd);
}
