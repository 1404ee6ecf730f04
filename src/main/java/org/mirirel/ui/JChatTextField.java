/*
 * A text field that keeps Tab for itself and inserts text at the caret.
 */
package org.mirirel.ui;

import javax.swing.JTextField;

/**
 * The input line of a tab.
 */
public class JChatTextField extends JTextField {

    public JChatTextField(int columns) {
        super(columns);
        // Tab completes nicks instead of moving the focus.
        setFocusTraversalKeysEnabled(false);
    }

    /**
     * Inserts the text at the caret.
     */
    public void appendAt(String text) {
        // Replaces any selected text, or inserts at the caret when nothing is selected.
        replaceSelection(text);
        // Gives the focus back, for example after a choice in a popup menu.
        requestFocus();
    }
}
