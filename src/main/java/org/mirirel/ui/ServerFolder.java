/*
 * A non-modal dialog that keeps the IRC server list as ServerItem entries in a list model. The
 * constructor builds the form and then calls load, which reads one entry per non-blank line from
 * the home-directory file or, when that file is absent, from the bundled resource. The Add and
 * Remove buttons edit only the model. Connect hands the selected host and port to the owning JChat
 * and hides the dialog. The list reaches disk only through save, and once the home copy exists,
 * later loads read it instead of the bundled list.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.util.Debug;

/**
 * The server list: the user's saved copy in the JChat home directory, else the bundled one.
 */
public class ServerFolder extends JDialog {

    public static final String SERVER_FILE = "servers.txt";
    /**
     * The shared manager supplies both the home directory used by load and save and the stored
     * "Show at start" preference.
     */
    private JChatManager manager = JChatManager.getInstance();
    private JChat parent;
    /**
     * Only ServerItem objects are ever added, and the renderer, connect and save all cast elements
     * to ServerItem on that basis.
     */
    private DefaultListModel listModel = new DefaultListModel();
    private JList serverList = new JList(listModel);
    private JTextField description = new JTextField(12);
    private JTextField host = new JTextField(12);
    private JTextField port = new JTextField("6667", 5);
    private JTextField group = new JTextField(10);
    private JCheckBox startup;

    public ServerFolder(JChat parent) {
        // Passing false makes the dialog non-modal, so the JChat window stays usable while the
        // folder is open.
        super(parent, "Server Folder", false);
        this.parent = parent;
        serverList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                ServerItem item = (ServerItem) value;
                // Given group g, description d, host h and port 6667, the row shows "g - d
                // (h:6667)".
                setText(item.getGroup() + " - " + item.getDescription() + " (" + item.getServer() + ":" + item.getPort() + ")");
                return this;
            }
        });
        JButton add = new JButton(JChat.getBundleString("jchat.add"));
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every field is trimmed first, so a host or port made only of spaces counts as
                // empty and addServer ignores it.
                addServer(description.getText().trim(), host.getText().trim(), group.getText().trim(), port.getText().trim());
            }
        });
        JButton remove = new JButton(JChat.getBundleString("jchat.remove"));
        remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An index of -1 means nothing is selected; removeElementAt(-1) would throw.
                if (serverList.getSelectedIndex() != -1)
                    listModel.removeElementAt(serverList.getSelectedIndex());
            }
        });
        JButton connect = new JButton("Connect");
        connect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });
        // The preference defaults to true when nothing is stored, and each click writes the new
        // state straight away.
        startup = new JCheckBox("Show at start", manager.getPropertyAsBoolean("serverfolder.startup.value", true));
        startup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                manager.setBooleanProperty("serverfolder.startup.value", startup.isSelected());
            }
        });
        JPanel north = new JPanel();
        north.add(new JLabel("Description"));
        north.add(description);
        north.add(new JLabel("Host"));
        north.add(host);
        north.add(new JLabel("Port"));
        north.add(port);
        north.add(new JLabel("Group"));
        north.add(group);
        north.add(add);
        JPanel south = new JPanel();
        south.add(startup);
        south.add(remove);
        south.add(connect);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(serverList), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        // Entries are loaded before pack, so the packed size takes them into account.
        load();
        pack();
        GUIUtilities.centerComponent(this);
    }

    private void load() {
        File file = new File(manager.getHomeDirectory(), SERVER_FILE);
        try {
            // The user's copy always wins over the bundled list.
            InputStream in = file.exists() ? new FileInputStream(file)
                    : getClass().getResourceAsStream("/resources/text/" + SERVER_FILE);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines that are empty or contain only whitespace are skipped.
                if (!line.trim().equals(""))
                    listModel.addElement(new ServerItem(line));
            }
            br.close();
        } catch (Exception e) {
            // A missing resource, an unreadable file or a bad line is only logged, and entries
            // read before the failure stay in the list.
            Debug.error("Failed to load the server list", e);
        }
    }

    /**
     * Nothing is added when the host or port is empty. An empty group falls back to the
     * description, so ("Home", "h", "", "6667") files the entry under group "Home". Selecting the
     * new last row lets Connect use it at once.
     */
    public void addServer(String description, String server, String group, String port) {
        if (!server.equals("") && !port.equals("")) {
            listModel.addElement(new ServerItem(description, server, group.equals("") ? description : group, port));
            serverList.setSelectedIndex(listModel.getSize() - 1);
        }
    }

    public void connect() {
        ServerItem item = (ServerItem) serverList.getSelectedValue();
        if (item != null) {
            // With no selection nothing happens. The port is trimmed before parsing, and the
            // dialog hides only after parent.connect returns.
            parent.connect(item.getServer(), Integer.parseInt(item.getPort().trim()));
            setVisible(false);
        }
    }

    /**
     * Writes the list back, one "<description>SERVER:<host>:<port>GROUP:<group>" line a server.
     */
    public void save() {
        try {
            // PrintWriter(File) creates the file or truncates an existing one, so the file holds
            // exactly the current model.
            PrintWriter out = new PrintWriter(new File(manager.getHomeDirectory(), SERVER_FILE));
            for (int i = 0; i < listModel.getSize(); i++) {
                ServerItem item = (ServerItem) listModel.elementAt(i);
                out.println(item.getDescription() + "SERVER:" + item.getServer() + ":" + item.getPort() + "GROUP:" + item.getGroup());
            }
            out.close();
        } catch (Exception e) {
            Debug.error("Failed to save the server list", e);
        }
    }
}
