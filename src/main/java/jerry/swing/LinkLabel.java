/*
 * A label that behaves like a clickable link: it registers itself as its own mouse listener, swaps
 * cursor and text color while the pointer is over it, and hands its stored url to JChat.showURL on
 * each click. Every constructor fixes the url and both colors for the label's lifetime.
 */
package jerry.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.mirirel.ui.JChat;

public class LinkLabel extends JLabel implements MouseListener {
    public final static Color DEFAULT_FOREGROUND_COLOR = new Color(58, 144, 194);
    public final static Color DEFAULT_MOUSEOVER_COLOR = Color.red;

    private String url;
    private Color foregroundColor;
    private Color mouseoverColor;

    public LinkLabel(String labelName, String url, Color foreground, Color mouseOver, boolean withTooltip) {
        super(labelName);
        this.url = url;
        foregroundColor = foreground;
        mouseoverColor = mouseOver;
        // The tooltip only repeats the label text, and only when asked for.
        if (withTooltip)
        {
            this.setToolTipText(labelName);
        }
        this.setForeground(foreground);
        this.addMouseListener(this);
    }

    /**
     * Sets the fields itself rather than delegating, so it can take free tooltip text; the colors
     * fall back to the defaults.
     */
    public LinkLabel(String labelName, String url, String toolTipText)
    {
        super(labelName);
        this.url = url;
        this.foregroundColor = DEFAULT_FOREGROUND_COLOR;
        this.mouseoverColor = DEFAULT_MOUSEOVER_COLOR;
        this.setToolTipText(toolTipText);
        this.addMouseListener(this);
    }

    public LinkLabel(String labelName, String url, boolean withTooltip) {
        this(labelName, url, DEFAULT_FOREGROUND_COLOR, DEFAULT_MOUSEOVER_COLOR, withTooltip);
    }

    public LinkLabel(String labelName, String url)
    {
        this(labelName, url, true);
    }

    public void mousePressed(MouseEvent e)
    {

    }

    public void mouseReleased(MouseEvent e)
    {

    }

    public void mouseMoved(MouseEvent e)
    {

    }

    /**
     * Hover state lives only in the foreground color and the cursor; mouseExited undoes both.
     */
    public void mouseEntered(MouseEvent e)
    {
        this.setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.setForeground(mouseoverColor);
    }

    public void mouseExited(MouseEvent e)
    {
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // Restores the color given at construction, so a color set later through setForeground is
        // lost after the first hover.
        this.setForeground(foregroundColor);
    }

    public void mouseClicked(MouseEvent e)
    {
        showURL(url);
    }

    public void showURL(String URL)
    {
       JChat.showURL(URL);

    }

    /**
     * Demo window showing one label with custom colors and one with the default colors.
     */
    public static void main(String[] args) {
        JFrame jf = new JFrame("linkButton");
        jf.getContentPane().add(new LinkLabel("First", "http://sfr.fr", Color.blue, Color.pink, true), "Center");
        jf.getContentPane().add(new LinkLabel("Second", "file://c:", true), "South");
        jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jf.setSize(500,500);
        jf.setVisible(true);
    }
}
