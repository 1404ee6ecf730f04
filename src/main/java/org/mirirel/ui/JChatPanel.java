/*
 * Implemented by tabs that the tabbed pane wakes on selection and the server connection closes.
 */
package org.mirirel.ui;

import java.awt.Color;

/**
 * A conversation tab.
 */
public interface JChatPanel {

    public String getName();

    public void setText(String line, boolean isBold, Color color);

    public void wakeUp();

    public void close();
}
