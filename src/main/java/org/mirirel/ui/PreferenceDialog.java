/*
 * Modal tabbed preferences dialog. It builds General, IRC and Color tabs, plus an Advanced tab
 * when not on Windows. Other panels can be added through addTab, but only if they implement
 * ConfigPanel. save asks each tab's panel to apply itself, then saves the properties and hides the
 * dialog; cancel only hides it. The setVisible overloads select a tab first, because showing the
 * modal dialog blocks.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.config.AdvancedPanel;
import org.mirirel.config.ColorChooser;
import org.mirirel.config.ConfigPanel;
import org.mirirel.config.GeneralPanel;
import org.mirirel.config.IRCConfig;
import org.mirirel.config.ProxyConfig;
import org.mirirel.plugin.Plugin;
import org.mirirel.util.BrowserControl;

/**
 * Show JChat Preference Dialog         <BR>
 *
 */

public class PreferenceDialog extends JDialog
{
	/**
	 * Reads the dialog size from the user preferences node under keys sw and sh, defaulting to 587
	 * by 354; nothing here writes them.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(PreferenceDialog.class);
	
	private JChat chat;
	private GeneralPanel generalPanel;

	private JPanel northPanel,validPanel;
	private JTabbedPane tabbedPane;
	private Font font;
	private JButton saveButton,cancelButton;
	private Container contentPane;

	protected JChatManager manager;
	
	private ColorChooser colorChooser;
	private IRCConfig IRCConf;
	private ProxyConfig proxyConfig;
	private AdvancedPanel advancedPanel;

	public PreferenceDialog(JChat chat)
	{
		super(chat,"Preferences",true);
		this.chat = chat;
		this.manager = JChatManager.getInstance();

		font = JChat.getGlobalFont();
		contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		tabbedPane = new JTabbedPane();
		validPanel = new JPanel();

		contentPane.add(tabbedPane,BorderLayout.CENTER);
		contentPane.add(validPanel,BorderLayout.SOUTH);

		colorChooser = new ColorChooser(chat);
		IRCConf = new IRCConfig(chat);
		generalPanel = new GeneralPanel();

		proxyConfig = new ProxyConfig(chat);
		
		saveButton =new JButton(JChat.getBundleString("jchat.valid"));
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});

		cancelButton=new JButton(JChat.getBundleString("jchat.cancel"));
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
	
		validPanel.add(saveButton);
		validPanel.add(cancelButton);

		tabbedPane.addTab(JChat.getBundleString("tab.general"),generalPanel);
		tabbedPane.addTab("IRC" , IRCConf);
		// The order fixes the indexes General 0, IRC 1 and Color 2, which any caller selecting a
		// tab by index relies on.
		tabbedPane.addTab(JChat.getBundleString("tab.color"),colorChooser);
		
		
		// The Advanced tab exists only off Windows, so the tab count differs by platform.
		if(!BrowserControl.isWindowsPlatform()){
			advancedPanel = new AdvancedPanel();
			tabbedPane.addTab(JChat.getBundleString("tab.advanced"),advancedPanel);
		}

		
		pack();
		int w = prefs.getInt("sw",587);
		int h = prefs.getInt("sh",354);
      
		// Replaces the size chosen by pack with the stored or default size.
		setSize(w,h);
		GUIUtilities.centerComponent(this);
	}

	public void addTab(String title,Component aTab)
	{
		// save casts every tab to ConfigPanel, so other components are refused here with a console
		// message.
		if(aTab instanceof ConfigPanel)
			tabbedPane.addTab(title,aTab);
		else
			System.out.print("The preference Panel MUST implement ConfigPanel");
	}

	public String getBundleString(String s)
	{
		return JChat.getBundleString(s);
	}


	public void save()
	{
		// Every tab is applied, not only the visible one; each receives the selected tab's
		// component.
		Component comp = tabbedPane.getSelectedComponent();

		for(int i = 0; i< tabbedPane.getTabCount() ; i++)
			((ConfigPanel)tabbedPane.getComponentAt(i)).valid(comp);

		manager.saveProperties();
		setVisible(false);
	}

	public void cancel()
	{
		setVisible(false);
	}

	public void setVisible(int tab){
		// The dialog is modal, so the tab is selected before it shows.
		if(tab>=0)
			tabbedPane.setSelectedIndex(tab);
		setVisible(true);
	}

	public void setVisible(Plugin plugin){

		// Finds the tab whose title equals the plugin name, so plugin tabs must be added under
		// that name. With no match, the current tab stays selected.
		int indexOfTab = tabbedPane.indexOfTab(plugin.getName());
		
		if(indexOfTab != -1)
			tabbedPane.setSelectedIndex(indexOfTab);

		setVisible(true);
	}
}
