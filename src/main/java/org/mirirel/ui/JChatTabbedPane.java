/*
 * Restores the selected tab's title colour and wakes it whenever the selection changes.
 */
package org.mirirel.ui;

import java.awt.Color;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tabs of one server. The selected tab loses the red mark of a background tab.
 */
public class JChatTabbedPane extends JTabbedPane {

    public JChatTabbedPane() {
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int index = getSelectedIndex();
                // -1 when the last tab has been removed.
                if (index != -1) {
                    setForegroundAt(index, Color.black);
                    // Tabs that are not JChatPanel only get their title colour reset.
                    if (getSelectedComponent() instanceof JChatPanel)
                        ((JChatPanel) getSelectedComponent()).wakeUp();
                }
            }
        });
    }
}
