package jerry.swing;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.mirirel.util.Debug;

/** Provide useful methods to manipulate Swing components.
 */
public class GUIUtilities {

    /**
     * Shared by getGridPanel, which sets it on every label and component it lays out.
     */
    public static final Font font = new Font("Verdana", Font.BOLD, 12);
    /**
     * Relative to the working directory, so switchSkin loads "themes/<theme>".
     */
    public static final String themeDir = "themes";

    /** Returns the JPanel corresponding to a Grid with label in left side and
     *  components in rightside.
     *  @param labels the labels array
     *  @param components  components array
     *  @return a panel containing label and components
     */
    public static JPanel getGridPanel(Component labels[], Component components[]) {
        // components must have at least as many entries as labels; extra components are ignored.
        // Each label ends at RELATIVE and its component at REMAINDER, so every pair fills exactly
        // one row.
        GridBagLayout gridbag = new GridBagLayout();
        JPanel panel = new JPanel(gridbag);
        GridBagConstraints c = new GridBagConstraints();

        // Set once for all cells, so components are anchored east too.
        c.anchor = GridBagConstraints.EAST;
        int numLabels = labels.length;

        for (int i = 0; i < numLabels; i++) {
            c.gridwidth = GridBagConstraints.RELATIVE;
            c.fill = GridBagConstraints.NONE;
            c.weightx=2.0;
            gridbag.setConstraints(labels[i], c);
            panel.add(labels[i]);
            labels[i].setFont(font);
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 2.0;
            gridbag.setConstraints(components[i], c);
            panel.add(components[i]);
            components[i].setFont(font);
        }

        return panel;
    }

    /** Switch the skin for the component tree.
     */
    public static boolean switchSkin(String theme, Component component) {
        try{
            Skin skin = SkinLookAndFeel.loadThemePack(themeDir + "/" + theme);
            // The skin is set before the look and feel is installed so the new look and feel uses
            // it.
            SkinLookAndFeel.setSkin(skin);
            UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
            // Only the given component tree is refreshed; other open windows keep their old look
            // until updated.
            SwingUtilities.updateComponentTreeUI(component);
            return true;
        }
        catch(Exception e) {
            // Any failure is logged and reported as false rather than thrown.
            Debug.error("Failed to switch to theme [" + theme + "] for component [" + component + "]",e);
            return false;
        }
    }

    public static Dimension getScreenDimension() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /** Returns the parent dialog that contains the component c.
     */
    public static JDialog getParentDialog(Component c) {
        // The search starts at the parent, so c itself is never returned even if it is a JDialog;
        // null when no ancestor is one.
        Component p = c.getParent();

        while (p != null) {
            if (p instanceof JDialog) {
                break;
            }
            p = p.getParent();
        }
        return (p instanceof JDialog ? (JDialog)p : null);
    }

    /** Center on the screen the given component.
     */
    public static void centerComponent(Component c) {
        // Uses the current size, so call after the component is sized. Example: screen 1280x1024,
        // component 400x300 gives (440, 362).
        c.setLocation((getScreenDimension().width-c.getWidth())/2, (getScreenDimension().height-c.getHeight())/2);
    }

    /** Place the given component on the SE corner of the screen.
     */
    public static void placeOnCorner(Component c) {
        // Screen insets such as a taskbar are not subtracted.
        c.setLocation(getScreenDimension().width-c.getWidth(), getScreenDimension().height-c.getHeight());
    }

    /** Center a frame.
     */
    public static void centerFrame(Component c) {
        c.setLocation((getScreenDimension().width-c.getWidth())/2, (getScreenDimension().height-c.getHeight())/2);
    }
}
