/*
 * Keeps a running list of a channel's highlighted lines in a frame that hides instead of closing,
 * so entries survive between showings. addLine stamps each entry with the local time and stores it
 * with its colour for ColoredCellRenderer. Hiding the frame after new entries adds a dashed
 * separator, which divides the lines seen in one showing from those arriving later.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import jerry.swing.GUIUtilities;

import org.mirirel.entity.MessageItem;

/**
 * This frame displays the highlighted
 * messages of a channel.
 */
public class HLHistoric extends JFrame
{
    private JPanel centerPanel;
    private JList list;
    private JPopupMenu popup;
    protected  DefaultListModel listModel;
    private SimpleDateFormat sdf;
    /**
     * True once addLine has run since the last separator; setVisible(false) checks it and resets
     * it.
     */
    private boolean added;
    public HLHistoric(ChannelPanel parent) {
        super("HL for chan "+parent.getName());
        added = false;
        centerPanel=null;
        popup = new JPopupMenu();
        sdf = new SimpleDateFormat("[HH:mm:ss]");
        listModel = new DefaultListModel();
        centerPanel=new JPanel(new BorderLayout());
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ColoredCellRenderer());
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if ((me.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                }
            }
        });
        centerPanel.add(new JScrollPane(list),BorderLayout.CENTER);
        getContentPane().add(centerPanel,BorderLayout.CENTER);
        setSize(450,200);
        GUIUtilities.centerComponent(this);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        if (!flag && added) {
            listModel.addElement("---------------------------------------");
            added = false;
        }
    }
    /**
     * The timestamp is joined directly to the text, so "nick: hi" at 14:03:09 is stored as
     * "[14:03:09]nick: hi".
     */
    public void addLine(String hl,Color color) {
        listModel.addElement(new MessageItem(new StringBuffer().
            append(sdf.format(new java.util.Date())).
            append(hl).toString(),color));
        added = true;
    }
    private void showPopup(int x,int y) {
        popup.show(list,x,y);
    }
}
