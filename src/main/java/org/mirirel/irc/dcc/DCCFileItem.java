/*
 * Splits a DCC SEND offer into its four parts and keeps the ip as it came, without converting it.
 */
package org.mirirel.irc.dcc;

import java.util.StringTokenizer;

/**
 * A file offered with "DCC SEND <name> <ip> <port> <size>"; the ip is in its long decimal form.
 */
public class DCCFileItem {

    private String name;

    private String ip;

    private int port;

    private long size;

    /**
     * @param offer "<name> <ip> <port> <size>"
     */
    public DCCFileItem(String offer) {
        // Tokens are read in order. Fewer than four throw NoSuchElementException, a port or size
        // that is not a number throws NumberFormatException, and tokens after the fourth are
        // ignored.
        StringTokenizer st = new StringTokenizer(offer, " ");
        name = st.nextToken();
        ip = st.nextToken();
        port = Integer.parseInt(st.nextToken());
        // Trimmed so that whitespace other than a space, left at the end of the last token, does
        // not break the parse.
        size = Long.parseLong(st.nextToken().trim());
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getSize() {
        return size;
    }
}
