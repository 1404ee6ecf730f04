/*
 * Declares one callback that receives a Main instance, a channel and a nick.
 */
package org.mirirel.irc;

import org.mirirel.ui.Main;

public interface IRCListener {

	public void fireJoinEvent(Main ircServer, String channel, String nick);

}
