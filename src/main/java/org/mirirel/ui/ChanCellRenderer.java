/*
 * Renders a channel list entry such as "#java (42) topic".
 */
package org.mirirel.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.mirirel.util.ChannelItem;

/**
 * A channel of the channel list: name, user count and topic.
 */
class ChanCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // Called first for the selection colours and font; only the text is replaced.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Values of other types keep the default text.
        if (value instanceof ChannelItem) {
            ChannelItem chan = (ChannelItem) value;
            setText(chan.getName() + " (" + chan.getUsersCount() + ") " + chan.getTopic());
        }
        return this;
    }
}
