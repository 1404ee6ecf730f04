package org.mirirel.config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.mirirel.JChatManager;
import org.mirirel.irc.MircMessage;
import org.mirirel.ui.JChat;

/**
 * Choose colors for your input line.
 */
public class ColorChooser extends JPanel implements ActionListener, ConfigPanel {

    protected static JChatManager manager = JChatManager.getInstance();
    /**
     * One slot per MircMessage color; slot 1 stays null because the loop skips it.
     */
    private int MAX = MircMessage.colors.length;
    private JButton buttons[] = new JButton[MAX];
    private int selectedColorIndex;
    private Color selectedColor;
    private Color c;
    private JPanel pane, panec;
    private JTextField tf;
    private JChat jchat;


    public ColorChooser(JChat jchat) {
        super(new BorderLayout());
        // jchat must be assigned before setSelectedColorIndex, which delegates to it.
        this.jchat = jchat;
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(JChat.getBundleString("font.color.choose")), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        selectedColorIndex = jchat.getSelectedColorIndex();
        // Pushes the current index straight back to jchat; it must be a valid MircMessage.colors
        // index.
        setSelectedColorIndex(selectedColorIndex);

        // Getting the current selected color *only* to initialize
        // and not for updating.
        selectedColor = MircMessage.colors[selectedColorIndex];
        tf = new JTextField(30);
        tf.setBackground(selectedColor);
        tf.setEditable(false);
        pane = new JPanel();
        panec = new JPanel(new GridLayout(MAX % 4, 4));
        pane.add(tf);

        for (int i = 0; i < MAX; i++) {
            // No button is offered for color 1.
            if (i != 1) {
                buttons[i] = new JButton(String.valueOf(i));
                buttons[i].setBackground(MircMessage.colors[i]);
                // The index travels as the action command and is parsed back in actionPerformed.
                buttons[i].setActionCommand(String.valueOf(i));
                buttons[i].addActionListener(this);
                panec.add(buttons[i]);
            }
        }

        add(panec, BorderLayout.CENTER);
        add(pane, BorderLayout.SOUTH);
    }


    public void actionPerformed(ActionEvent e) {
        // Only updates the preview; jchat and the stored property change in valid.
        selectedColorIndex = Integer.parseInt(e.getActionCommand());
        selectedColor = MircMessage.colors[selectedColorIndex];
        tf.setBackground(selectedColor);
        repaint();
        validate();
    }


    public void setSelectedColorIndex(int i) {
        jchat.setSelectedColorIndex(i);
    }


    public int getSelectedColorIndex() {
        return selectedColorIndex;
    }


    /**
     * Choices apply only in valid, so cancelling needs no undo.
     */
    public void cancel() {
    }


    /**
     * Notify that this panel is selected for validation.
     */
    public void valid(Component lastSelected) {
        // Applies the choice to jchat before storing it as color.value.
        setSelectedColorIndex(selectedColorIndex);
        // Store the last selected index.
        manager.setProperty("color.value", String.valueOf(selectedColorIndex));
    }
}
