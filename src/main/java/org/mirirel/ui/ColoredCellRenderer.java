/*
 * Paints a message in its own colour, in bold or plain weight.
 */
package org.mirirel.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.mirirel.entity.MessageItem;

/**
 * A message in its colour and weight.
 */
class ColoredCellRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // Called first for the background and selection; the foreground and weight then override
        // it, even on a selected row.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof MessageItem) {
            MessageItem item = (MessageItem) value;
            setForeground(item.getColor());
            // deriveFont keeps the family and size and changes only the style.
            setFont(getFont().deriveFont(item.isBold() ? Font.BOLD : Font.PLAIN));
        }
        return this;
    }
}
