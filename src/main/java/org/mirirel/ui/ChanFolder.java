/*
 * Keeps the user's own list of IRC channels in a non-modal dialog, loaded from and saved to a
 * properties file in the manager's home directory. init fills the list model at construction. Add,
 * Enter in the field and Remove only change the model. Join also sends a JOIN line through the
 * parent window, adds the channel and writes the whole list back with save. Selecting an entry
 * copies it into the text field, so one field feeds Join, Add and the selection alike, and names
 * typed there get a leading '#', which join needs before it sends anything.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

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

import org.mirirel.JChatManager;
import org.mirirel.util.Debug;

/**
 * This class presents a nice dynamic channel list for the user.
 * the end user is able to add/remove a line in the list component
 */

public class ChanFolder extends JDialog implements ListSelectionListener {
    private JChatManager manager;
    private JChat parent;
    private JLabel label;
    private JTextField confirmField;
    private JButton valid;
    private JButton save;
    private JButton addButton;
    private JButton supButton;
    private JPanel mainPanel;
    private Container contentpane;
    private JList chanList;
    private DefaultListModel listModel;
    /**
     * File name of the saved list, resolved against the manager's home directory in the
     * constructor.
     */
    public static final String CHAN_FILE = "chan.prop";
    /**
     * Properties loaded by init and reused by save, so keys read from the file are written back
     * along with the current list.
     */
    private Properties current;
    private DefaultListSelectionModel dlm;
    private File chanPropertiesFile;

    /**
     * Constructor for the window, takes as arguments 
     * the main frame.
     */

    public ChanFolder(JChat parent) {
        super(parent, "Channel Folder", false);
        this.parent = parent;
        manager = JChatManager.getInstance();
        chanPropertiesFile = new File(manager.getHomeDirectory(), CHAN_FILE);

        contentpane = getContentPane();
        contentpane.setLayout(new BorderLayout());
        confirmField = new JTextField(30);
        valid = new JButton("Join");
        valid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Blank input is ignored. join only sends for text starting with '#', so "foo" is
                // joined and saved as "#foo".
                String chan = confirmField.getText().trim();
                if (chan.equals("")) {
                    return;
                }
                if (chan.charAt(0) != '#') chan = "#" + chan;
                join(chan);
                addElement(chan);
                save();
                setVisible(false);
            }
        });
        // Enter in the field only adds the name to the list; unlike Join it neither sends a JOIN
        // line nor saves.
        confirmField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addWord();
            }
        });
        addButton = new JButton(JChat.getBundleString("jchat.add"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addWord();
            }
        });
        supButton = new JButton(JChat.getBundleString("jchat.remove"));
        supButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                supWord();
            }
        });

        mainPanel = new JPanel();
        mainPanel.add(confirmField);
        mainPanel.add(valid);
        mainPanel.add(addButton);
        mainPanel.add(supButton);

        listModel = new DefaultListModel();
        chanList = new JList(listModel);
        chanList.setFont(JChat.getGlobalFont());
        chanList.addListSelectionListener(this);
        chanList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                JList theList = (JList) e.getSource();
                if (e.getClickCount() == 2) {
                    // With no selection String.valueOf gives "null", which join ignores because it
                    // lacks '#', but the dialog still hides. A double-click joins without adding
                    // or saving.
                    String chan = String.valueOf(theList.getSelectedValue());
                    join(chan);
                    setVisible(false);
                }
            }
        });

        contentpane.add(new JScrollPane(chanList), BorderLayout.CENTER);
        contentpane.add(mainPanel, BorderLayout.NORTH);

        // init must run after listModel exists, because it adds the saved names to it; pack then
        // sizes the dialog around the filled list.
        init();
        pack();
        GUIUtilities.centerComponent(this);
    }

    /**
     * Removes word in JList;
     */

    public void supWord() {
        int index = chanList.getSelectedIndex();
        if (index == -1) {
            // No selection, disallow deletion.
            return;
        }
        listModel.removeElementAt(index);
        // Adjust the selection...
        int size = listModel.getSize();
        // Selects the last entry so Remove can be pressed again; e.g. removing one of three
        // entries leaves two and selects index 1. With a single entry left, no selection is made
        // here.
        if (size > 1) {
            chanList.setSelectedIndex(size - 1);
        }
    }

    /**
     * Adds chan in the JList.
     */

    public void addWord() {
        String word = confirmField.getText().trim();
        // Stored with its '#', as addElement does, so the check and the selection find it.
        if (!word.equals("") && word.charAt(0) != '#') word = "#" + word;

        // Fix me : use a specified regexp instead
        if (!word.equals("") && !listModel.contains(word)) {
            // Duplicates are skipped here and again in addElement. The field is cleared only when
            // a name is added, so a duplicate stays in the field.
            addElement(word);
            chanList.setSelectedValue(word, true);
            confirmField.setText("");
        }
    }

    /**
     * Make the process to join a channel.
     */

    public void join(String chan) {
        // Only names starting with '#' produce a JOIN line; other text is dropped without notice.
        // chan must be non-empty, since charAt(0) is read first.
        if (chan.charAt(0) == '#') {
            parent.writeLine("JOIN " + chan);
        }
    }

    /**
     * Adds the '#' if missing and skips names already listed, so each channel appears once. Like
     * join, it expects a non-empty string.
     */
    public void addElement(String element) {
        if (element.charAt(0) != '#') {
            element = "#" + element;
        }
        if (!listModel.contains(element)) {
            listModel.addElement(element);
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
                String chan = String.valueOf(chanList.getSelectedValue());
                confirmField.setText(chan);
            }
        }
    }

    public void init() {
        int size = 0;
        current = new Properties();
        try {
            // A missing file leaves current empty, which gives an empty list. Load errors are
            // logged, and the list starts from whatever was read.
            if (chanPropertiesFile.exists()) {
                FileInputStream in = new FileInputStream(chanPropertiesFile);
                current.load(in);
                in.close();
            }
        } catch (Exception e) {
            Debug.error("Failed to init chan folder", e);
        }

        try {
            // A missing or non-numeric size makes parseInt throw, so the list starts empty instead
            // of failing.
            size = Integer.parseInt(current.getProperty("chanlist.size"));
        } catch (Exception e) {
            size = 0;
        }
        for (int i = 0; i < size; i++) {
            // Names are read as stored, from n0 to n(size-1), without the '#' or duplicate checks
            // of addElement.
            listModel.addElement(current.getProperty("n" + i));
        }
    }

    public void save() {
        // Writes entries as n0, n1 and so on, plus chanlist.size. Keys left from a longer earlier
        // list stay in current and the file, but init reads only up to the stored size; e.g.
        // saving two names after five leaves n2 to n4 unread.
        Object element[] = listModel.toArray();
        for (int i = 0; i < element.length; i++) {
            current.setProperty("n" + i, String.valueOf(element[i]));
        }
        current.setProperty("chanlist.size", String.valueOf(element.length));

        try {
            // The file is rewritten whole on each save; failures are logged, not thrown.
            FileOutputStream out = new FileOutputStream(chanPropertiesFile);
            current.store(out, "Chan list");
            out.close();
        } catch (Exception e) {
            Debug.error("Failed to save chan folder", e);
        }
    }
}
