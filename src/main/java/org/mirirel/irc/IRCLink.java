package org.mirirel.irc;

public class IRCLink {

	private String host;
	private String chan;
	private int port;
	private String link;
	private String tmp=""; // port part of the link, before parsing
	private int index4Port;	
	private int indexChan;
	private int index;

	/**
	 * Parses the host, port and channel out of the given link
	 */
	public IRCLink(String jchatLink) {

		link = jchatLink;
		index = link.indexOf("irc://");

		if (index == -1) {
			index=0;
		}
		else {
			index = index + 6;
		}

		indexChan = link.indexOf("/",index);

		if ((index4Port = link.indexOf(":",index)) != -1) {
			host = link.substring(index,index4Port);

			try { // test if a port is associed
				if (indexChan != -1)
					tmp = link.substring(index4Port+1, indexChan);
				else
					tmp = link.substring(index4Port+1);
				port = Integer.parseInt(tmp);
			} catch (Exception _e) { // default port
				port = 6667;
			} // end of try catch

		} else {
			if (indexChan != -1) {
				host = link.substring(index,indexChan);
			}
			else { 
				host = link.substring(index);
			} // end else

			port = 6667;
		} // end of else

		chan = "";
		if (indexChan != -1) {
			chan = link.substring(indexChan + 1);
			if (chan.length() > 0) {
				if (chan.charAt(0) != '#')
					chan = "#" + chan;
			}
		}

	} // end of IRCLink

	public String getHost() 	{ return host; }
	public int getPort() 		{ return port; }
	public String getChan() 	{ return chan; }
}
