package org.mirirel.ui;

import java.text.ParseException;

class ServerItem {
    String server;
    String description;
    String group;
    String port;

    public ServerItem(String description, String server, String group, String port) {
        this.server = server;
        this.description = description;
        this.group = group;
        this.port = port;
    }

    /**
     * Parses "<description>SERVER?<server>:<port>[...:<group>]", with one character after SERVER
     * and the digits after the colon as the port. For example, "DescSERVER=host:6667GROUP:G" gives
     * server "host", port "6667" and group "G". Without a group part, the group is the description.
     */
    public ServerItem(String line) throws ParseException {
        int indexOfServer = line.indexOf("SERVER");
        if (indexOfServer == -1) throw new ParseException("Malformed line", 0);
        description = line.substring(0, indexOfServer);
        int indexOfPort = line.indexOf(":", indexOfServer + 7);
        if (indexOfPort == -1) throw new ParseException("Malformed line", 0);
        server = line.substring(indexOfServer + 7, indexOfPort);
        int endOfPort = indexOfPort + 1;
        while (endOfPort < line.length() && Character.isDigit(line.charAt(endOfPort)))
            endOfPort++;
        port = line.substring(indexOfPort + 1, endOfPort);
        int indexOfGroup = line.indexOf(":", endOfPort);
        if (indexOfGroup != -1)
            group = line.substring(indexOfGroup + 1);
        else
            group = description;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public String toString() {
        return group;
    }
}
