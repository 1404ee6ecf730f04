/*
 * Provides a read-only RTF text pane for chat messages that styles each appended message, turns
 * links into clickable ranges and swaps smiley text for icons. append inserts the text at the end
 * and records where it starts in currentPosition. It then runs replaceURL and, if enabled,
 * replaceSmiley over that same text, so offsets found in the message map onto the document by
 * adding currentPosition. Link ranges are kept in hyperLinks and read by mouseClicked, which hands
 * channel names to joinChannel and other links to showURL, both left to subclasses. A popup menu
 * resizes all text already shown and sets the size for later messages.
 */
package org.mirirel.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.regexp.RE;
import org.mirirel.JChatManager;
import org.mirirel.re.REUtilities;
import org.mirirel.util.Debug;
import org.mirirel.util.Smiley;

/**
 * This class is the default chat area for private and public chat.
 * it provides some basic functions like hyperlink parsing, smileys
 * 
 * subclasses should implement the abstract methods to get informed about some
 * actions.
 * 
 * If a new element need to be replaced, just write a new 'replace' methods
 * 
 */

public abstract class ChatArea extends JTextPane implements MouseListener {
    protected static JChatManager manager = JChatManager.getInstance();
    /**
     * Step in points for the popup's font changes; static, so it is shared by every area.
     */
    public static int INCREMENT = 2;
    /**
     * Attributes for ordinary text; append overwrites their colors and weight on each call.
     */
    private SimpleAttributeSet style;
    /**
     * Attributes given to link text; the font setters keep its size and family in line with style.
     */
    private SimpleAttributeSet hrefStyle;
    /**
     * HyperLink ranges, in document offsets, for every link shown; only clearScreen empties it.
     */
    private Vector hyperLinks = new Vector();
    private RE hyperLinkRE;
    private RE smileRE;
    private RE kwRE;
    private Hashtable actions;
    private boolean hadEverBeenFixed = false;
    private Document doc;
    private boolean smileyEnabled = true;
    private boolean keyWordEnabled = false;
    private int fontSize;
    private Smiley smiley;
    /**
     * Group of smileRE that holds the smiley key, taken from the Smiley object.
     */
    private int matchIndex = 0;
    /**
     * Document offset where the last appended message starts; the replace methods add it to
     * offsets found within the message.
     */
    private int currentPosition;
    private JPopupMenu popup;

    public ChatArea(Smiley smiley) {
        this.smiley = smiley;
        this.hrefStyle = new SimpleAttributeSet();
        StyleConstants.setUnderline(hrefStyle, true);
        StyleConstants.setForeground(hrefStyle, Color.blue);
        StyleConstants.setFontFamily(hrefStyle, "Verdana");

        fontSize = 12;
        this.style = new SimpleAttributeSet();
        StyleConstants.setFontSize(style, fontSize);
        StyleConstants.setFontFamily(style, "Verdana");
        matchIndex = smiley.getMatchIndex();

        popup = new JPopupMenu();
        JMenuItem increaseItem = new JMenuItem("Increase Font size");
        JMenuItem decreaseItem = new JMenuItem("Decrease Font size");

        popup.add(increaseItem);
        popup.add(decreaseItem);

        increaseItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                increaseSize();
                // increaseSize has just selected all the text, so FontSizeAction resizes the whole
                // document of this area, named as the event's source. The caret then collapses
                // back to the start of the last message.
                new StyledEditorKit.FontSizeAction(String.valueOf(fontSize), fontSize).actionPerformed(
                        new ActionEvent(ChatArea.this, e.getID(), e.getActionCommand()));
                select(currentPosition, currentPosition);
            }
        });
        decreaseItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                decreaseSize();
                new StyledEditorKit.FontSizeAction(String.valueOf(fontSize), fontSize).actionPerformed(
                        new ActionEvent(ChatArea.this, e.getID(), e.getActionCommand()));
                select(currentPosition, currentPosition);
            }
        });

        addMouseListener(new MouseAdapter() {

        });

        setContentType("text/rtf");
        // doc is read after the kit is set, because setting an editor kit gives the pane a new
        // document. A reference taken earlier would point at a document no longer shown.
        setEditorKit(new RTFEditorKit());
        setEditable(false);
        addMouseListener(this);
        doc = getDocument();
        currentPosition = doc.getLength();
        smileRE = smiley.getRE();
        // Without a smiley pattern, append never calls replaceSmiley, which would otherwise match
        // on a null RE.
        if (smileRE == null) {
            setSmileyEnabled(false);
        }
        hyperLinkRE = REUtilities.getHyperLinkRE();
    }

    public abstract void joinChannel(String theChannel);

    public abstract void showURL(String url);

    public void append(String msg, boolean bold) {
        // default color is black
        append(msg, Color.black, bold);
    }

    public void append(String msg, Color color, boolean isBold) {
        // Default background color is white
        append(msg, color, Color.white, isBold);
    }

    public void append(String msg, Color color, Color bgColor, boolean isBold) {
        StyleConstants.setForeground(style, color);
        StyleConstants.setBackground(style, bgColor);
        StyleConstants.setBold(style, isBold);

        int len = doc.getLength();
        // Taken before the insert, so it marks where msg begins; replaceURL and replaceSmiley rely
        // on it.
        currentPosition = len;
        try {
            doc.insertString(len, msg, style);
            // insertIcon, used by replaceSmiley, goes through replaceSelection, which does nothing
            // while the pane is not editable. Links are handled first, so their ranges exist
            // before smileys shift them.
            setEditable(true);
            replaceURL(msg);
            if (smileyEnabled) {
                replaceSmiley(msg);
            }
            setEditable(false);

            // Fixes the last line
            doc.insertString(doc.getLength(), "", style);
        } catch (Exception e) {
            Debug.error("Failed to append msg [" + msg + "]", e);
        }
    }

    public void setSmileyEnabled(boolean flag) {
        this.smileyEnabled = flag;
    }

    public void setFontFamily(String family) {
        StyleConstants.setFontFamily(style, family);
        StyleConstants.setFontFamily(hrefStyle, family);
    }

    /**
     * Only text appended later uses the new size; text already shown keeps its own.
     */
    public void setFontSize(int size) {
        this.fontSize = size;
        StyleConstants.setFontSize(style, fontSize);
        StyleConstants.setFontSize(hrefStyle, fontSize);
    }

    public void increaseSize() {
        // Selects all text so the caller's FontSizeAction applies the new size to it; e.g. 12
        // grows to 14.
        this.fontSize += INCREMENT;
        selectAll();
        StyleConstants.setFontSize(style, fontSize);
    	StyleConstants.setFontSize(hrefStyle, fontSize);
    }

    public void decreaseSize() {
        // The size stays above zero.
        if (fontSize > INCREMENT)
            this.fontSize -= INCREMENT;
        // E.g. 4 drops to 2, and 2 then stays 2, since it is not above the step.
        StyleConstants.setFontSize(style, fontSize);
        StyleConstants.setFontSize(hrefStyle, fontSize);
        selectAll();
    	
    }

    public void processMouseEvent(MouseEvent mouseevent) {
        // Popup triggers open the font menu and are not passed on, so the mouse listeners,
        // mouseClicked included, never see them.
        if (mouseevent.isPopupTrigger()) {
            int x = mouseevent.getX();
            int y = mouseevent.getY();
            // invoke a popup menu
            popup.show(this, x, y);
        } else {
            super.processMouseEvent(mouseevent);
        }
    }

    public void fixMe() {
        // Moves the caret to the end so the newest text scrolls into view. Only the first call
        // sets the size to its own value, tracked by hadEverBeenFixed.
        setCaretPosition(doc.getLength());
        if (!hadEverBeenFixed) {
            Dimension d = getSize();
            setSize((int) d.getWidth(), (int) d.getHeight());
            hadEverBeenFixed = true;
        }

    }

    public void close() {
        // Clears the text and the link ranges, then drops the patterns.
        clearScreen();
        hyperLinkRE = null;
        smileRE = null;
        kwRE = null;
    }

    protected void replaceSmiley(String msg) {
        // id is where the next match search starts in msg.
        int id = 0;
        int index = 0;
        int position = 0;
        String key;
        // Make the replacement for graphical smileys
        while (smileRE.match(msg, id)) {
            // key is the trimmed smiley group, while index is the start of the whole match. The
            // removal starts at index and spans key.length() characters.
            key = smileRE.getParen(matchIndex).trim();
            index = smileRE.getParenStart(0);
            id = smileRE.getParenEnd(0);

            // the next position
            position = currentPosition + index;

            try {
                doc.remove(position, key.length());
                setCaretPosition(position);
                // The icon takes one character in the document, so the text shrinks by
                // key.length() - 1. E.g. a three-character key at message offset 5 becomes one
                // character, and text after it moves back by two.
                insertIcon(smiley.getIcon(key));
                // msg is reread from the document so that later match offsets line up with the
                // shortened text.
                msg = doc.getText(currentPosition, doc.getLength() - currentPosition);
                // The search goes on right after the icon, which stands for the whole key.
                id = index + 1;
                // Links after the key move back with the text.
                for (int i = 0; i < hyperLinks.size(); i++) {
                    HyperLink hl = (HyperLink) hyperLinks.elementAt(i);
                    if (hl.end > position) hl.end -= key.length() - 1;
                    if (hl.start > position) hl.start -= key.length() - 1;
                }
            } catch (Exception e) {
                // This case is ignored.
            }
        }
    }

    public synchronized void clearScreen() {
        try {
            doc.remove(0, doc.getLength());
            hyperLinks.removeAllElements();
        } catch (Exception ex) {
        }
    }

    public Smiley getSmiley() {
        return smiley;
    }

    protected void replaceURL(String msg) {
        int endPoint = 0;
        int startPoint = 0;
        String anchor = "";
        // Make the replacement for hyperlinks
        while (hyperLinkRE.match(msg, endPoint)) {
            try {
                // Each match is removed and inserted again in hrefStyle. Its length is unchanged,
                // so later offsets in msg stay valid, and its document range is recorded as a
                // HyperLink. endPoint is where the next search starts.
                startPoint = hyperLinkRE.getParenStart(0);
                endPoint = hyperLinkRE.getParenEnd(0);
                anchor = hyperLinkRE.getParen(0);
                // Remove the first string

                doc.remove(currentPosition + startPoint, endPoint - startPoint);
                doc.insertString(currentPosition + startPoint, anchor, hrefStyle);

                // As soon as the hyperlink is replaced, makes it clickable
                hyperLinks.add(new HyperLink(currentPosition + startPoint, currentPosition + endPoint, anchor));
            } catch (Exception e) {
                Debug.error("Failed to replace URL from msg [" + msg + "]", e);
            }
        }
    }

    /**
     * Works like replaceURL, but restyles each kwRE match with kwStyle and records no link.
     */
    protected void replaceKeyWords(String msg, SimpleAttributeSet kwStyle) {
        int endPoint = 0;
        int startPoint = 0;
        String anchor = "";
        // Make the replacement for keywords
        while (kwRE.match(msg, endPoint)) {
            try {
                startPoint = kwRE.getParenStart(0);
                endPoint = kwRE.getParenEnd(0);
                anchor = kwRE.getParen(0);
                // Remove the first string

                doc.remove(currentPosition + startPoint, endPoint - startPoint);
                doc.insertString(currentPosition + startPoint, anchor, kwStyle);
            } catch (Exception e) {
                Debug.error("Failed to replace URL from msg [" + msg + "]", e);
            }
        }
    }

    // Open a page for each link clicked...
    public void mouseClicked(MouseEvent e) {
        // viewToModel turns the click point into a document offset, which is compared with each
        // link range, both ends included. Only the first matching link is used.
        int idx = viewToModel(e.getPoint());
        HyperLink hl;
        for (int i = 0; i < hyperLinks.size(); i++) {
            hl = (HyperLink) hyperLinks.elementAt(i);
            if (idx >= hl.start & idx <= hl.end) {
                // Anchors starting with '#' are treated as channel names.
                if (hl.link.charAt(0) == '#') {
                    joinChannel(hl.link);
                } else {
                    showURL(hl.link);
                }
                break;
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /** Helper class for each Hyperlink */
    private class HyperLink {
        /**
         * Document offsets of the link; replaceSmiley moves them back when an icon shortens text
         * before them.
         */
        int start;
        int end;
        String link;

        HyperLink(int start, int end, String link) {
            this.start = start;
            this.end = end;
            this.link = link;
        }
    }

    public static void main(String[] args) {
        new ChatAreaTest();
    }
}
