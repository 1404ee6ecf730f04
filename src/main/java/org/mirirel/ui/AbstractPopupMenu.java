/*
 * Builds a popup menu with one item for each smiley and hands the chosen smiley's code to the
 * subclass's setSmiley.
 */
package org.mirirel.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.mirirel.util.Smiley;

/**
 * The smiley menu: one item for each smiley, showing its icon.
 */
public abstract class AbstractPopupMenu extends JPopupMenu implements ActionListener {

    /**
     * @param titled the smiley's code shows beside its icon
     */
    public AbstractPopupMenu(boolean titled) {
        Smiley smiley = JChat.getSmiley();
        Enumeration e = smiley.getSmileys();
        while (e.hasMoreElements()) {
            String code = e.nextElement().toString();
            // Without a title the item shows only the icon.
            JMenuItem item = new JMenuItem(titled ? code : null, smiley.getIcon(code));
            // The code is also the action command, which is how actionPerformed knows which smiley
            // was picked.
            item.setActionCommand(code);
            item.addActionListener(this);
            add(item);
        }
    }

    public void actionPerformed(ActionEvent e) {
        setSmiley(e.getActionCommand());
    }

    public abstract void setSmiley(String code);
}
