/*
 * Turns pure black text white and forces a black background behind every line.
 */
package org.mirirel.ui;

import java.awt.Color;

import org.mirirel.util.Smiley;

/**
 * The chat area of the black and white setting: black background, black text shown white.
 */
public abstract class BlackWhiteTextPane extends ChatArea {

    public BlackWhiteTextPane(Smiley smiley) {
        super(smiley);
        setBackground(Color.black);
    }

    public void append(String msg, Color color, Color bgColor, boolean isBold) {
        // Only exact black changes; other colours keep their value, and the given background is
        // always replaced by black.
        super.append(msg, Color.black.equals(color) ? Color.white : color, Color.black, isBold);
    }
}
