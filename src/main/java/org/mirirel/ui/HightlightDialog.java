/*
 * Lets the user edit the words to highlight and the sound played for them, and persists both
 * through JChatManager properties. Keywords are stored as keywords0, keywords1 and so on, with
 * their count under keywords.size. init loads them into the list model when the dialog is built;
 * save, bound to the save button, tells the parent JChat to refresh and writes them back. The
 * sound checkbox and chosen file are written to the manager as soon as they change, and reach disk
 * only when saveProperties runs.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.util.ExampleFileFilter;

/**
 * the keyword dialog to decide what words should be highlighted.
 */
public class HightlightDialog extends JDialog {
    // properties variable
    public static final String KEYWORDS_PROPERTY="keywords";
    /**
     * Number of saved keywords; init reads only indices below it, so keywordsN entries at or past
     * it are ignored.
     */
    public static final String KEYWORDS_SIZE_PROPERTY="keywords.size";
    public static final String PLAY_SOUND_PROPERTY="hd.sound.play";
    public static final String PLAY_FILE_PROPERTY="hd.sound.file";

    private JList list;
    private DefaultListModel listModel;
    private JButton addButton;
    private JButton supButton;
    private JButton closeButton;
    private JPanel mainPanel;
    private JPanel optionPanel;
    private JCheckBox playSound;
    private JTextField soundFileField;
    private JButton browser;
    private JTextField tf;
    private JPanel panel;
    /**
     * Set to orange here and only read through getHightlightColor.
     */
    private Color color;
    private JLabel label;
    private JChat parent;
    private JFileChooser chooser;
    private JChatManager manager=JChatManager.getInstance();
    public HightlightDialog(JChat parent){
        super(parent,"Highlighted Words",true);
        this.parent=parent;
        getContentPane().setLayout(new BorderLayout());
        panel=new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(JChat.getBundleString("jchat.hg.tooltip2")));
        color=Color.orange;
        label=new JLabel(JChat.getBundleString("jchat.hg.tooltip2"),SwingConstants.CENTER);
        listModel=new DefaultListModel();
        list=new JList(listModel);
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tf=new JTextField(20);
        // Enter in the field and the add button share one path, which clears the field afterward.
        tf.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){addWord();}
        });
        addButton=new JButton(JChat.getBundleString("jchat.add"));
        addButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){addWord();}
        });
        supButton=new JButton(JChat.getBundleString("jchat.remove"));
        supButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){supWord();}
        });
        closeButton=new JButton(JChat.getBundleString("jchat.save"));
        closeButton.addActionListener(new ActionListener(){
            // The only place in this dialog that calls save.
            public void actionPerformed(ActionEvent e){setVisible(false);save();}
        });
        mainPanel=new JPanel();
        mainPanel.add(tf);
        mainPanel.add(addButton);
        mainPanel.add(supButton);
        mainPanel.add(closeButton);
        optionPanel=new JPanel();
        playSound=new JCheckBox("play sound");
        // The checkbox, path field and browse button all start from the stored play-sound flag,
        // and the checkbox listener keeps them in step afterward.
        playSound.setSelected(manager.getPropertyAsBoolean(PLAY_SOUND_PROPERTY));
        playSound.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                JCheckBox cb=(JCheckBox)e.getItemSelectable();
                boolean isSelected=cb.isSelected();
                soundFileField.setEnabled(isSelected);
                browser.setEnabled(isSelected);
                manager.setBooleanProperty(PLAY_SOUND_PROPERTY,isSelected);
            }
        });
        // Empty when no sound file has been stored.
        soundFileField = new JTextField(manager.getProperty(PLAY_FILE_PROPERTY,""),25);
        soundFileField.setEnabled(manager.getPropertyAsBoolean(PLAY_SOUND_PROPERTY));
        browser = new JButton("browse...");
        browser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                selectFile();
            }
        });
        browser.setEnabled(manager.getPropertyAsBoolean(PLAY_SOUND_PROPERTY));
        chooser = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        // The chooser's filter offers only .au and .wav files.
        filter.addExtension("au");
        filter.addExtension("wav");
        filter.setDescription("Audio files");
        chooser.setFileFilter(filter);
        optionPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        optionPanel.add(playSound);
        optionPanel.add(soundFileField);
        optionPanel.add(browser);
        panel.add(new JScrollPane(list),"Center");
        panel.add(mainPanel,"South");
        // Loads the stored keywords before pack so the list is sized with its content.
        init();
        getContentPane().add(panel,"Center");
        getContentPane().add(optionPanel,"South");
        pack();
        GUIUtilities.centerComponent(this);
    }
    public Color getHightlightColor()
    {
        return color;
    }
    /**
     * On approval the absolute path goes to both the property and the field; cancelling changes
     * neither.
     */
    public void selectFile() {
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal==JFileChooser.APPROVE_OPTION) {
            String file = chooser.getSelectedFile().getAbsolutePath();
            manager.setProperty(PLAY_FILE_PROPERTY,file);
            soundFileField.setText(file);
        }
    }
    /**
     * After a removal the last entry is selected only if more than one remains. Removing one of
     * three selects the new second entry; removing one of two leaves nothing selected.
     */
    private void supWord(){
        int index=list.getSelectedIndex();
        if (index == -1) return;
        listModel.removeElementAt(index);
        int size=listModel.getSize();
        if (size>1){
            list.setSelectedIndex(size-1);
        }
    }
    /**
     * The parent is refreshed before the properties are written. Words foo and bar are stored as
     * keywords0=foo, keywords1=bar and keywords.size=2, and then the whole property set is saved.
     */
    public void save(){
        parent.updateHightlightList();
        int cpt=0;
        Enumeration e=getList();
        while (e.hasMoreElements()){
            manager.setProperty(KEYWORDS_PROPERTY+cpt,e.nextElement().toString());
            cpt++;
        }
        manager.setProperty(KEYWORDS_SIZE_PROPERTY,String.valueOf(cpt));
        manager.saveProperties();
    }
    public boolean isEmpty(){
        return listModel.getSize()==0;
    }
    /**
     * The field is cleared even when the word is rejected as empty or duplicate.
     */
    private void addWord(){
        String word=tf.getText();
        addWord(word);
        tf.setText("");
    }
    /**
     * Empty strings and words already in the list (compared by equals) are ignored. A new word is
     * selected and scrolled into view, and a null word throws NullPointerException.
     */
    public void addWord(String word){
        if (!word.equals("")&&!listModel.contains(word)){
            listModel.addElement(word);
            list.setSelectedValue(word,true);
        }
    }
    /**
     * Enumerates the live model in display order.
     */
    public Enumeration getList(){
        return listModel.elements();
    }
    /**
     * A missing or non-numeric count gives zero keywords.
     */
    private void init(){
        int size=0;
        try{
            size=Integer.parseInt(manager.getProperty(KEYWORDS_SIZE_PROPERTY));
        }catch (Exception e){
            size=0;
        }
        for (int i=0;i<size;i++)
            listModel.addElement(manager.getProperty(KEYWORDS_PROPERTY+i));
    }
}
