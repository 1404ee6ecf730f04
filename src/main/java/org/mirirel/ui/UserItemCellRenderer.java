/*
 * Renders entries of a user list: for a UserItem it shows the nick, a tooltip with the
 * description, and for OP, HALF_OP, VOICE or OWNER a 15x15 status icon in place of the nick's
 * first character. Other values keep the default rendering from the base class. The four icons are
 * loaded once into a static array shared by every renderer.
 */
package org.mirirel.ui;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import org.mirirel.entity.UserItem;

class UserItemCellRenderer extends DefaultListCellRenderer {

    private static ImageIcon[] icons = new ImageIcon[4];

    static {
        icons[0] = getResizedIcon("/resources/images/sphere3.png");
        icons[1] = getResizedIcon("/resources/images/sphere1.png");
        icons[2] = getResizedIcon("/resources/images/sphere4.png");
        icons[3] = getResizedIcon("/resources/images/sphere2.png");
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        // Called first so selection colours, font and the value's toString text are set and the
        // icon cleared; the branches below then override only what differs.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        UserItem item = null;
        if (value instanceof UserItem) {
            item = (UserItem) value;
            String val = item.getNick();
            String desc = item.getDescription();
            if (val.length() == 0) return this; // nothing to render for an empty nick
            // An empty description falls back to the nick, so a rendered user always gets a
            // non-empty tooltip.
            if (desc.length() == 0) desc = val;
            setToolTipText(desc);
            // for a known status the first character of the nick is a prefix and is replaced by an icon
            switch (item.getStatus()) {
                // Status to icon: OP uses icons[0], HALF_OP icons[2], VOICE icons[1] and OWNER
                // icons[3]. The indexes do not follow the status order.
                case UserItem.OP:
                    setIcon(icons[0]);
                    // For example, a five-character nick with OP status is shown as its last four
                    // characters next to icons[0].
                    setText(val.substring(1));
                    break;
                case UserItem.HALF_OP:
                    setIcon(icons[2]);
                    setText(val.substring(1));
                    break;
                case UserItem.VOICE:
                    setIcon(icons[1]);
                    setText(val.substring(1));
                    break;
                case UserItem.OWNER:
                    setIcon(icons[3]);
                    setText(val.substring(1));
                    break;
                default:
                    setText(val);
            }
            return this;
        }
        return this;
    }

    public static ImageIcon getResizedIcon(String path) {
        // Scaled with smooth filtering to 15x15 whatever the source image size.
        return new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                UserItemCellRenderer.class.getResource(path)).getScaledInstance(15, 15, Image.SCALE_SMOOTH));
    }

    public static ImageIcon getIcon(String path) {
        // Unlike getResizedIcon, keeps the image at its original size.
        return new ImageIcon(UserItemCellRenderer.class.getResource(path));
    }
}
