/*
 * Shows the channels reported by the server in a non-modal dialog owned by the main JChat window,
 * as ChannelItem entries drawn by ChanCellRenderer. The list is filled one item at a time through
 * addChan or replaced at once through loadChannels. Choosing an entry copies its name into the
 * text field, and either the Join button or a double-click sends a JOIN line through the Main
 * parent.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jerry.swing.GUIUtilities;

import org.mirirel.util.ChannelItem;

/**
 * This class is the window that appears when the 
 * user wants to see which channels are running
 * 
 * @see Main
 */

public class ChanList extends JDialog implements ActionListener, ListSelectionListener {
    private Main parent;
    private JLabel label;
    private JTextField confirmField;
    private JButton valid;
    private JButton save;
    private JPanel southPanel;
    private Container contentpane;
    private JList chanList;
    private DefaultListModel listModel;
    private boolean hadEverBeenListed = false;
    private DefaultListSelectionModel dlm;

    /**
     * Constructor for the window, takes as arguments 
     * the main frame.
     */

    public ChanList(Main parent) {
        // The dialog's owner is the JChat window taken from Main, while JOIN lines go back through
        // Main itself.
        super(parent.getJChatInstance(), "Channel List", false);
        this.parent = parent;

        contentpane = getContentPane();
        contentpane.setLayout(new BorderLayout());
        southPanel = new JPanel();
        label = new JLabel("Channel list", JLabel.CENTER);
        label.setFont(JChat.getGlobalFont());
        confirmField = new JTextField(30);
        valid = new JButton("Join");

        listModel = new DefaultListModel();
        chanList = new JList(listModel);
        chanList.setCellRenderer(new ChanCellRenderer());
        chanList.setFont(JChat.getGlobalFont());
        chanList.addListSelectionListener(this);
        chanList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JList theList = (JList) e.getSource();
                if (e.getClickCount() == 2) {
                    // Entries must be ChannelItem objects. The double-click joins the selected
                    // item's name and then hides the dialog.
                    ChannelItem chan = (ChannelItem) theList.getSelectedValue();
                    join(chan.getName());
                    setVisible(false);
                }
            }
        });

        southPanel.add(confirmField);
        southPanel.add(valid);

        contentpane.add(label, BorderLayout.NORTH);
        contentpane.add(new JScrollPane(chanList), BorderLayout.CENTER);
        contentpane.add(southPanel, BorderLayout.SOUTH);

        valid.addActionListener(this);

        // Fixed size rather than packed, and centered once at creation.
        setSize(600, 450);
        GUIUtilities.centerComponent(this);
    }

    /**
     * Implements the action listener
     * this will handle the event when the 
     * user clicks the valid button 
     */

    public void actionPerformed(ActionEvent e) {
        String chan = confirmField.getText().trim();
        if (chan.equals("")) {
            return;
        }
        // Text is sent as typed: no '#' is added here, so a name without it sends nothing. The
        // dialog stays open either way.
        join(chan);
    }

    /**
     * Make the process to join a channel.
     */

    public void join(String chan) {
        // Only names starting with '#' produce a JOIN line; chan must be non-empty, since
        // charAt(0) is read first.
        if (chan.charAt(0) == '#') {
            parent.writeLine("JOIN " + chan);
        }
    }

    /**
     * Implementation of ListSelectionListener.
     */

    public void valueChanged(ListSelectionEvent e) {
        // Acts once per finished selection change, ignoring the intermediate events while the
        // selection is still adjusting.
        if (!e.getValueIsAdjusting()) {
            if (chanList.getSelectedIndex() != -1) {
                ChannelItem chan = (ChannelItem) chanList.getSelectedValue();
                confirmField.setText(chan.getName());
            }
        }
    }

    public void addChan(ChannelItem chan) {
        // Appends to listModel, which is the model the list shows until loadChannels is called.
        listModel.addElement(chan);
    }

    public void loadChannels(Vector channels) {
        // setListData installs a new model built from the vector, so after this call the list
        // shows that model and no longer listModel.
        chanList.setListData(channels);
    }
}
