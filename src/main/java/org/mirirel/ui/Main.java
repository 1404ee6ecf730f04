package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.mirirel.irc.MircMessage;
import org.mirirel.irc.dcc.DCCFileItem;
import org.mirirel.messenger.JChatTab;
import org.mirirel.util.ChannelItem;
import org.mirirel.util.User;

/**
 * One IRC server connection, in a tab of the JChat window. Its own tabs are the server tab, the
 * channels and the private talks.
 */
public class Main extends JPanel implements JChatTab, Runnable {

    public static Color navy = new Color(0, 0, 128);

    private JChat jchat;
    private String server;
    private int port;
    private String nick;
    private String initialChan;
    /** true once the server has welcomed us (001) */
    private boolean registered;
    private volatile Socket socket;
    private PrintWriter out;
    private JChatTabbedPane tabs;
    private PrivatePanel serverPanel;
    /** the channel and private tabs, by lower-case name */
    private Hashtable panels = new Hashtable();
    private ChanList chanList;
    private Vector channels;

    public Main(JChat jchat, String server, int port) {
        super(new BorderLayout());
        this.jchat = jchat;
        this.server = server;
        this.port = port;
        tabs = new JChatTabbedPane();
        serverPanel = new PrivatePanel(this, server, false);
        tabs.addTab(server, serverPanel);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Connects, registers and reads the server's lines on a thread of its own.
     */
    public void start() {
        new Thread(this, "IRC " + server + ":" + port).start();
    }

    public void run() {
        Socket s = null;
        try {
            show(serverPanel, "Connecting to " + server + ":" + port + "...", navy);
            s = new Socket(server, port);
            socket = s;
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF-8"), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            User user = jchat.getUser();
            nick = user.getNick();
            registered = false;
            writeLine("NICK " + nick);
            writeLine("USER " + user.getUser() + " 0 * :" + user.getDescription());
            String line;
            while ((line = in.readLine()) != null) {
                final String l = line;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        handleLine(l);
                    }
                });
            }
            if (s == socket)
                show(serverPanel, "Disconnected from " + server, Color.red);
        } catch (IOException e) {
            if (s == socket)
                show(serverPanel, "Connection error: " + e.getMessage(), Color.red);
        }
    }

    public synchronized void writeLine(String line) {
        if (out != null) {
            out.print(line + "\r\n");
            out.flush();
        }
    }

    public void setInitialChan(String chan) {
        initialChan = chan;
    }

    public JChat getJChatInstance() {
        return jchat;
    }

    JChatTabbedPane getTabbedPane() {
        return tabs;
    }

    public AbstractPanel getSelectedTab() {
        return (AbstractPanel) tabs.getSelectedComponent();
    }

    /**
     * The private tab of the nick, made on the first call.
     */
    public PrivatePanel addPrivatePanel(String nick, boolean select) {
        AbstractPanel panel = (AbstractPanel) panels.get(nick.toLowerCase());
        if (panel == null) {
            panel = new PrivatePanel(this, nick);
            addPanel(panel);
        }
        if (select)
            tabs.setSelectedComponent(panel);
        return (PrivatePanel) panel;
    }

    private ChannelPanel getChannelPanel(String chan, boolean create) {
        AbstractPanel panel = (AbstractPanel) panels.get(chan.toLowerCase());
        if (panel == null && create) {
            panel = new ChannelPanel(this, chan);
            addPanel(panel);
            tabs.setSelectedComponent(panel);
        }
        return (ChannelPanel) panel;
    }

    private void addPanel(AbstractPanel panel) {
        panels.put(panel.getName().toLowerCase(), panel);
        tabs.addTab(panel.getName(), panel);
    }

    public void removeTabItem(String name) {
        Component panel = (Component) panels.remove(name.toLowerCase());
        if (panel != null)
            tabs.remove(panel);
    }

    public void removeFromPrivateList(String name) {
        panels.remove(name.toLowerCase());
    }

    /**
     * Quits the server and closes every tab.
     */
    public void close() {
        writeLine("QUIT :" + "JChatIRC " + JChat.VERSION);
        disconnect();
        Enumeration e = panels.elements();
        while (e.hasMoreElements())
            ((JChatPanel) e.nextElement()).close();
        serverPanel.close();
    }

    public boolean reconnect() {
        writeLine("QUIT :reconnecting");
        disconnect();
        start();
        return true;
    }

    private void disconnect() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
        socket = null;
        out = null;
    }

    private void show(final JChatPanel panel, final String line, final Color color) {
        Runnable r = new Runnable() {
            public void run() {
                panel.setText(line, false, color);
                jchat.play(Main.this);
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    /**
     * What is typed in a tab: a /command, raw text in the server tab, or a message to the tab.
     */
    public void processMessage(AbstractPanel panel, String msg) {
        String target = panel.getName();
        if (msg.startsWith("/")) {
            int space = msg.indexOf(' ');
            String cmd = (space == -1 ? msg.substring(1) : msg.substring(1, space)).toLowerCase();
            String args = space == -1 ? "" : msg.substring(space + 1).trim();
            if (cmd.equals("part")) {
                writeLine("PART " + (args.equals("") ? target : args));
            } else if (cmd.equals("me")) {
                writeLine("PRIVMSG " + target + " :\u0001ACTION " + args + "\u0001");
                panel.setText("* " + nick + " " + args, false, Color.magenta);
            } else if (cmd.equals("msg") && args.indexOf(' ') != -1) {
                String to = args.substring(0, args.indexOf(' '));
                sendMessage(addPrivatePanel(to, false), args.substring(args.indexOf(' ') + 1));
            } else {
                writeLine(cmd.toUpperCase() + (args.equals("") ? "" : " " + args));
            }
        } else if (panel == serverPanel) {
            writeLine(msg);
        } else {
            sendMessage(panel, msg);
        }
    }

    private void sendMessage(AbstractPanel panel, String msg) {
        writeLine("PRIVMSG " + panel.getName() + " :" + msg);
        panel.setText("<" + nick + "> " + msg, false, MircMessage.colors[jchat.getSelectedColorIndex()]);
    }

    /**
     * One line from the server: ":prefix COMMAND params :trailing".
     */
    void handleLine(String line) {
        String prefix = "";
        if (line.startsWith(":")) {
            int space = line.indexOf(' ');
            if (space == -1)
                return;
            prefix = line.substring(1, space);
            line = line.substring(space + 1);
        }
        Vector params = new Vector();
        int colon = line.indexOf(" :");
        String trailing = null;
        if (colon != -1) {
            trailing = line.substring(colon + 2);
            line = line.substring(0, colon);
        }
        StringTokenizer st = new StringTokenizer(line, " ");
        String command = st.nextToken().toUpperCase();
        while (st.hasMoreTokens())
            params.addElement(st.nextToken());
        if (trailing != null)
            params.addElement(trailing);
        String from = prefix.indexOf('!') == -1 ? prefix : prefix.substring(0, prefix.indexOf('!'));
        String p0 = params.size() > 0 ? (String) params.elementAt(0) : "";
        String last = params.size() > 0 ? (String) params.lastElement() : "";
        boolean me = from.equalsIgnoreCase(nick);
        ChannelPanel chan;

        if (command.equals("PING")) {
            writeLine("PONG :" + last);
        } else if (command.equals("PRIVMSG")) {
            privateMessage(from, p0, last);
        } else if (command.equals("JOIN")) {
            chan = getChannelPanel(p0, me);
            if (chan != null) {
                if (me)
                    chan.clearUsers();
                chan.addUser(from);
                if (!me)
                    show(chan, from + " has joined " + p0, navy);
            }
        } else if (command.equals("PART") || command.equals("KICK")) {
            String who = command.equals("KICK") ? (String) params.elementAt(1) : from;
            chan = getChannelPanel(p0, false);
            if (chan != null) {
                chan.removeUser(who);
                show(chan, command.equals("KICK") ? who + " was kicked by " + from + " (" + last + ")"
                        : who + " has left " + p0, navy);
            }
        } else if (command.equals("QUIT") || command.equals("NICK")) {
            if (command.equals("NICK") && me)
                nick = last;
            Enumeration e = panels.elements();
            while (e.hasMoreElements()) {
                Object panel = e.nextElement();
                if (panel instanceof ChannelPanel && ((ChannelPanel) panel).hasUser(from)) {
                    chan = (ChannelPanel) panel;
                    if (command.equals("QUIT")) {
                        chan.removeUser(from);
                        show(chan, from + " has quit (" + last + ")", navy);
                    } else {
                        chan.renameUser(from, last);
                        show(chan, from + " is now known as " + last, navy);
                    }
                }
            }
        } else if (command.equals("MODE") && (chan = getChannelPanel(p0, false)) != null) {
            String modes = params.size() > 1 ? (String) params.elementAt(1) : "";
            boolean plus = true;
            int arg = 2;
            for (int i = 0; i < modes.length(); i++) {
                char c = modes.charAt(i);
                if (c == '+' || c == '-')
                    plus = c == '+';
                else if ("ohvqabeIk".indexOf(c) != -1 || (c == 'l' && plus))
                    if (arg < params.size())
                        chan.setMode((String) params.elementAt(arg++), plus, c);
            }
            show(chan, from + " sets mode " + line.substring(line.indexOf(' ') + 1 + p0.length()).trim(), navy);
        } else if (command.equals("TOPIC") && (chan = getChannelPanel(p0, false)) != null) {
            last = MircMessage.filterMircAttributes(last);
            chan.setTopic(last);
            show(chan, from + " changes topic to: " + last, navy);
        } else if (command.equals("332") && (chan = getChannelPanel((String) params.elementAt(1), false)) != null) {
            last = MircMessage.filterMircAttributes(last);
            chan.setTopic(last);
            show(chan, "Topic: " + last, navy);
        } else if (command.equals("353") && (chan = getChannelPanel((String) params.elementAt(2), false)) != null) {
            StringTokenizer names = new StringTokenizer(last, " ");
            while (names.hasMoreTokens())
                chan.addUser(names.nextToken());
        } else if (command.equals("322")) {
            if (channels == null)
                channels = new Vector();
            channels.addElement(new ChannelItem((String) params.elementAt(1),
                    Integer.parseInt((String) params.elementAt(2)), MircMessage.filterMircAttributes(last)));
        } else if (command.equals("323")) {
            if (chanList == null)
                chanList = new ChanList(this);
            chanList.loadChannels(channels == null ? new Vector() : channels);
            channels = null;
            chanList.setVisible(true);
        } else if (command.equals("001")) {
            nick = p0;
            registered = true;
            show(serverPanel, last, Color.black);
            if (initialChan != null && !initialChan.equals(""))
                writeLine("JOIN " + initialChan);
            Enumeration e = panels.elements();
            while (e.hasMoreElements()) {
                Object panel = e.nextElement();
                if (panel instanceof ChannelPanel)
                    writeLine("JOIN " + ((ChannelPanel) panel).getName());
            }
        } else if (command.equals("433") && !registered && nick.equals(jchat.getUser().getNick())) {
            nick = jchat.getUser().getAltNick();
            show(serverPanel, "Nick in use, trying " + nick, Color.red);
            writeLine("NICK " + nick);
        } else if (command.equals("366") || command.equals("321")) {
            // end of the names list, start of the channel list
        } else {
            StringBuffer sb = new StringBuffer();
            if (!Character.isDigit(command.charAt(0)))
                sb.append(from.equals("") ? command : from + " " + command).append(": ");
            for (int i = Character.isDigit(command.charAt(0)) ? 1 : 0; i < params.size(); i++)
                sb.append(params.elementAt(i)).append(' ');
            show(serverPanel, sb.toString().trim(), command.equals("ERROR") ? Color.red : Color.black);
        }
    }

    private void privateMessage(String from, String target, String text) {
        boolean toChannel = jchat.isChannel(target);
        if (text.startsWith("\u0001")) {
            String ctcp = text.substring(1, text.endsWith("\u0001") && text.length() > 1 ? text.length() - 1 : text.length());
            if (ctcp.startsWith("ACTION ")) {
                AbstractPanel panel = toChannel ? getChannelPanel(target, false) : addPrivatePanel(from, false);
                if (panel != null)
                    show(panel, "* " + from + " " + ctcp.substring(7), Color.magenta);
            } else if (ctcp.equals("VERSION")) {
                writeLine("NOTICE " + from + " :\u0001VERSION JChatIRC " + JChat.VERSION + "\u0001");
            } else if (ctcp.startsWith("DCC SEND ")) {
                addPrivatePanel(from, false).notifyFileInvitation(new DCCFileItem(ctcp.substring(9)));
            }
        } else if (toChannel) {
            ChannelPanel chan = getChannelPanel(target, false);
            if (chan != null) {
                chan.setMessage(from, text);
                jchat.play(this);
            }
        } else {
            MircMessage mirc = new MircMessage(text);
            addPrivatePanel(from, false).setText("<" + from + "> " + mirc.getMessage(), false,
                    mirc.getForegroundColor(), mirc.getBackgroundColor());
            jchat.notifyMsg(from + ": " + mirc.getMessage());
            if (!jchat.hasFocus())
                JChat.playSound("msg.come");
            jchat.play(this);
        }
    }
}
