/*
 * Shows short notices as small popups near the bottom-right screen corner that close on click or
 * after a delay. All instances share the static counter cpt, which the show step raises and
 * clicked lowers, and it sets how far above the base point the next popup is placed, so several
 * live popups form a column. The base point and screen size are computed once and cached in static
 * fields. Each instance owns one Swing timer whose tick calls clicked, so closing by timer and by
 * click follow the same path.
 */
package org.mirirel.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TooltipEventViewer extends JPopupMenu implements ActionListener {

    /**
     * Popup item size in pixels; ITEM_SIZEY is also the vertical step between stacked popups.
     */
    private static int ITEM_SIZEX = 175;
    private static int ITEM_SIZEY = 70;
    private String message;
    private Timer timer = null;
    private Frame jchat;
    private static Dimension screenDimension;
    private static Point defaultPoint;
    private static int cpt = 0;
    private JMenuItem menuItem;

    /**
     * delay is the time in milliseconds before the timer closes the popup; the single menu item
     * fills the popup at the fixed item size.
     */
    public TooltipEventViewer(Frame parent, int delay) {
        jchat = parent;

        menuItem = new JMenuItem();

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clicked();
            }
        });

        menuItem.setPreferredSize(new Dimension(ITEM_SIZEX, ITEM_SIZEY));
        add(menuItem);

        timer = new Timer(delay, this);
    }

    public TooltipEventViewer(Frame parent) {
        // Default lifetime is seven seconds.
        this(parent, 7000);
    }


    /**
     * Sets the text, then schedules the show on the event thread, so the position is read from cpt
     * at that later moment. When more than seven popups are counted, the calling thread first
     * sleeps two seconds.
     */
    public synchronized void setVisible(String text) {
        menuItem.setText(text);
        if (cpt > 7) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }

        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        Point p = getDefaultPoint();
                        // Stacks upward: on a 1920x1080 screen the base point is (1745, 960), so
                        // cpt 0 places the popup at y 955 and cpt 2 at 960 - 145 = 815.
                        show(null, p.x, p.y - (cpt * ITEM_SIZEY + 5));
                        cpt++;
                    }
                });
        // The timer repeats until clicked stops it, so its first tick closes the popup.
        timer.start();
    }


    public void actionPerformed(ActionEvent e) {
        clicked();
    }

    public void clicked() {
        // Each close lowers the count by one, down to zero, so later popups appear one step lower.
        if (cpt > 7) {
            // Beyond eight counted popups the stack starts over at the base position, and the
            // decrement below then leaves it at zero.
            cpt = 0;
        }
        setVisible(false);
        timer.stop();
        if (cpt > 0)
            cpt--;
    }

    /**
     * Shows twenty popups from four rounds of five texts, mostly one second apart; once the count
     * passes seven, each later call also waits two seconds before its popup is scheduled.
     */
    public static void main(String[] args) {
        new TooltipEventViewer(null).setVisible("hello world!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("message n°2");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("bla is connected!!!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("il est 21h28 :D");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("cool4");

        new TooltipEventViewer(null).setVisible("hello world!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("message n°2");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("bla is connected!!!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("il est 21h28 :D");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("cool4");

        new TooltipEventViewer(null).setVisible("hello world!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("message n°2");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("bla is connected!!!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("il est 21h28 :D");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("cool4");

        new TooltipEventViewer(null).setVisible("hello world!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("message n°2");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("bla is connected!!!");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("il est 21h28 :D");
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        new TooltipEventViewer(null).setVisible("cool4");


    }

    public Point getDefaultPoint() {
        if (defaultPoint == null) {
            // Computed once: the right screen edge minus the item width, and the bottom edge minus
            // 50 pixels and the item height.
            int x = getScreenDimension().width - ITEM_SIZEX;
            int y = getScreenDimension().height - 50 - ITEM_SIZEY;
            defaultPoint = new Point(x, y);
        }
        return defaultPoint;
    }

    public static Dimension getScreenDimension() {
        if (screenDimension == null) {
            // Screen size is read on first use only, so later resolution changes are not picked
            // up.
            screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        }
        return screenDimension;
    }
}
