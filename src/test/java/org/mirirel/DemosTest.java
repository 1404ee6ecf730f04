package org.mirirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mirirel.TestSupport.*;

import java.awt.Color;
import java.awt.Frame;
import java.nio.file.Files;

import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.UIManager;

import jerry.swing.LinkLabel;

import org.junit.Test;
import org.mirirel.messenger.AbstractMessengerPanel;
import org.mirirel.misc.ColorChooser;
import org.mirirel.plugin.PluginManager;
import org.mirirel.ui.ChatArea;
import org.mirirel.ui.ChatAreaTest;
import org.mirirel.ui.EditorPane;
import org.mirirel.ui.JChat;
import org.mirirel.ui.JChatTextField;
import org.mirirel.ui.TooltipEventViewer;
import org.mirirel.ui.WindowEventViewer;
import org.mirirel.util.User;
import org.mirirel.xml.XMLMenuBar;

/**
 * The library parts, each from its own main or one short example.
 */
public class DemosTest {

    static JFrame frame(String title) throws Exception {
        JFrame[] found = new JFrame[1];
        waitUntil("the frame " + title, () -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getTitle().equals(title) && f instanceof JFrame)
                    found[0] = (JFrame) f;
            return found[0] != null;
        });
        return found[0];
    }

    static String text(javax.swing.text.JTextComponent c) throws Exception {
        return c.getDocument().getText(0, c.getDocument().getLength());
    }

    @Test
    public void theDemosShowTheirWindows() throws Exception {
        freshHome();
        AbstractMessengerPanel.main(new String[0]);
        JFrame f = frame("textField");
        AbstractMessengerPanel panel = find(f, AbstractMessengerPanel.class, p -> true);
        onEdt(() -> {
            JChatTextField field = find(panel, JChatTextField.class, x -> true);
            field.setText("echo me");
            field.postActionEvent();
        });
        assertTrue(text(panel.getChatArea()).contains("echo me"));
        // a file dropped on the chat area is copied, never moved away from where it was
        assertEquals(java.awt.dnd.DnDConstants.ACTION_COPY, drop(panel.getChatArea(), new java.io.File(WORK, "input.txt")));
        onEdt(() -> f.dispose());

        XMLMenuBar.main(new String[0]);
        assertEquals(4, find(frame("menu"), JMenuBar.class, m -> true).getMenuCount());

        Files.write(new java.io.File(WORK, "input.txt").toPath(), "\u000304red :) http://x.example\n".getBytes());
        ChatAreaTest.main(new String[0]);
        ChatArea area = find(frame("textField"), ChatArea.class, a -> true);
        assertTrue(text(area).startsWith("<test>red"));
        assertEquals(Color.red, javax.swing.text.StyleConstants.getForeground(
                area.getStyledDocument().getCharacterElement(1).getAttributes()));

        EditorPane html = new EditorPane(JChat.getSmiley()) {
            public void joinChannel(String name) { }
            public void showURL(String name) { }
        };
        html.append("see http://x.example and #java", false);
        assertTrue(text(html).contains("see http://x.example and #java"));
        html.close();

        LinkLabel.main(new String[0]);
        assertEquals(2, findAll(frame("linkButton"), LinkLabel.class, l -> true).size());
        PluginManager.main(new String[0]);
        waitUntil("the plugin panel", () -> {
            for (Frame fr : Frame.getFrames())
                if (fr.isShowing() && !findAll(fr, PluginManager.class, p -> true).isEmpty())
                    return true;
            return false;
        });

        WindowEventViewer viewer = new WindowEventViewer(null, 60000);
        onEdt(() -> viewer.setVisible("cool"));
        assertTrue(viewer.isShowing());
        TooltipEventViewer tooltip = new TooltipEventViewer(null);
        tooltip.setVisible("hello");
        waitUntil("the tooltip", tooltip::isShowing);
        // past eight stacked popups, a closing one starts the stack again at the bottom
        int bottom = tooltip.getLocationOnScreen().y;
        for (int i = 0; i < 7; i++)
            new TooltipEventViewer(null).setVisible("more");
        onEdt(tooltip::clicked);
        TooltipEventViewer next = new TooltipEventViewer(null);
        next.setVisible("next");
        waitUntil("the next tooltip", next::isShowing);
        assertEquals(bottom, next.getLocationOnScreen().y);

        JChat[] jchat = new JChat[1];
        onEdt(() -> jchat[0] = new JChat(new User("jc", "demo", "", "demo_", "m", "d")));
        ColorChooser chooser = ColorChooser.getInstance(jchat[0]);
        onEdt(() -> {
            chooser.display();
            find(chooser, JColorChooser.class, c -> true).setColor(new Color(100, 150, 200));
        });
        assertEquals(new Color(100, 150, 200), UIManager.getColor("Panel.background"));
    }
}
