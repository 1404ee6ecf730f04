/*
 * Modal dialog listing skin archives, files ending in .jar or .zip, found in a themes folder under
 * the working directory. Picking a list entry copies its name into a read-only field. Valid loads
 * that archive as the skin look and feel and refreshes this dialog, the main window and the
 * preference dialog. Save writes the last successfully applied skin to the properties and hides
 * the dialog. Two fields carry state between these steps: theme holds the field text read at Valid
 * time, and currentTheme holds the last skin that loaded.
 */
package org.mirirel.ui;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.util.Debug;

/**
 * Show Skins available	<BR>
 *
 */


public class OptionDlg extends JDialog implements ListSelectionListener
{
	private  JChat parent;
	private String currentDir;
	private String themeDir = "themes";
	private String[] listOfTheme;
	/**
	 * Set from the field on each Valid click, even when that skin fails to load.
	 */
	private String theme = "";
	/**
	 * Last skin that switchSkin accepted; this is the value Save stores.
	 */
	private String currentTheme = "";
	private JLabel label;
	private File file;
	private JList themeList;
	private JTextField confirmField;
	private JButton valid;
	private JButton save;
	private JPanel southPanel;
	private Container contentpane;
	protected JChatManager manager;

	public OptionDlg(JChat parent)
	{
		super(parent,"Skins",true);
		this.parent = parent;
		manager = JChatManager.getInstance();
		contentpane = getContentPane();
		contentpane.setLayout(new BorderLayout());

		southPanel = new JPanel();
		label = new JLabel("Choix du skin",JLabel.CENTER);
		label.setFont(JChat.getGlobalFont());
		confirmField = new JTextField(30);
		confirmField.setEditable(false);
		valid = new JButton(JChat.getBundleString("jchat.valid"));
		save = new JButton(JChat.getBundleString("jchat.save"));

		// Themes are looked up under the process working directory.
		currentDir = System.getProperty("user.dir");
	
		try{
			
			file = new File(currentDir+"/"+themeDir);
			if(!file.exists())
				file.mkdir();
			
			// Matches by file suffix only and returns bare file names, not paths.
			listOfTheme = file.list(new FilenameFilter(){
				public boolean accept(File dir,String name)
				{
					return (( name.endsWith(".jar") ) || (name.endsWith(".zip")));
				}
			});
				
		}catch(Exception e){
			Debug.error("Failed to start OptionDlg",e);
		}

		// the themes directory may be missing or unreadable
		if(listOfTheme==null)
			listOfTheme = new String[0];

		// With no skins found, the parent's "theme" menu item is disabled, so the parent's menu
		// must already exist when this dialog is built.
		if(listOfTheme.length==0)
			parent.getMenu().getMenuItem("theme").setEnabled(false);
		
		themeList = new JList(listOfTheme);
		themeList.setFont(JChat.getGlobalFont());
		themeList.addListSelectionListener(this);
		
		southPanel.add(confirmField);
		southPanel.add(valid);
		southPanel.add(save);

		contentpane.add(label,BorderLayout.NORTH);
		contentpane.add(new JScrollPane(themeList),BorderLayout.CENTER);
		contentpane.add(southPanel,BorderLayout.SOUTH);
		
		valid.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Read on the event thread before invokeLater, so the queued task sees the field
				// value at click time.
				theme = confirmField.getText();
				// The skin loads on the event thread, as Swing asks of a look and feel change, with a
				// wait cursor shown on this dialog meanwhile.
				SwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						OptionDlg.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
						boolean switched = true;
						if((theme!=null) && (!theme.equals("")))
							switched = switchSkin(themeDir+"/"+theme);
						// Updated even when the field is empty, so Save then stores an empty
						// theme; a skin that fails to load is not kept.
						if (switched)
							currentTheme = theme;
						OptionDlg.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});
			}
		});

		save.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// The non-empty check is on theme, but currentTheme is saved. E.g. if skin A loads
				// and then B fails, theme is B while Save stores A.
				if((theme!=null) && (!theme.equals("")))
					saveChange();
			}
		});

		pack();
		GUIUtilities.centerComponent(this);
	}
	
	/**
	 * The property is written and then saved to disk before the dialog hides.
	 */
	public void saveChange()
	{
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		manager.setProperty("theme.value",currentTheme);
		manager.saveProperties();
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		this.setVisible(false);
	}

	
	public void valueChanged(ListSelectionEvent e){
		// Skips events fired while the selection is still changing, and events where the selection
		// was cleared (index -1).
		if( (!e.getValueIsAdjusting()) && ( themeList.getSelectedIndex() != -1) )
		{
			String name = themeList.getSelectedValue().toString();
			confirmField.setText(name);
		}
	}
	
	/**
	 * The path is relative ("themes/name"), so File resolution puts it under the working
	 * directory, the same folder that was listed. The skin must be set before SkinLookAndFeel is
	 * installed. Any failure is logged and returns false.
	 */
	public boolean switchSkin(String theme){
				
		try{
     		Skin skin = SkinLookAndFeel.loadThemePack(theme);
      	SkinLookAndFeel.setSkin(skin);
      	UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
      	
		SwingUtilities.updateComponentTreeUI(this);
      	SwingUtilities.updateComponentTreeUI(parent);
      	// The preference dialog is refreshed too, so it shows the new skin the next time it opens.
      	SwingUtilities.updateComponentTreeUI(parent.getPreferenceDialog());
		return true;

		}catch(Exception e){
			Debug.error("Failed to switch to skin ["+theme+"]");
			return false;
		}
	}


}
