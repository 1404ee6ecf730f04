/*
 * Builds a Swing menu bar from an XML file whose top-level elements are menus and whose nested
 * elements are items, separators or submenus. The constructor parses the file, creates one menu
 * per top-level element, and fills each menu by recursive descent. Labels go through the optional
 * resource bundle and fall back to the raw name. Items are indexed by action command and top-level
 * menus by name, so callers can fetch them, list the action commands or toggle items after
 * construction. Icons are loaded relative to the listener's class and scaled to 16 by 16 pixels.
 */
package org.mirirel.xml;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nanoxml.XMLElement;

/** 
 *
 *
 * XMLMenuBar is a class used to create a JMenuBar from an xml file. 
 * It is better to use xml file to create program menubar, as it is sraightly easier to create a menubar like this, but also to work with these menu after the program 'generation'
 *
 * @noinspection ALL
 */

public class XMLMenuBar extends JMenuBar{

	private URL menuPath;
	private JMenuItem menuItem;
	private ActionListener listener;
	private Hashtable hashtableItem;
	private Hashtable hashtableMenu;

	private ResourceBundle lang;


	Font font = new Font("Verdana", Font.PLAIN, 11);


	/**
	 * This constructor permit to pass a bundle lang to this segment
	 * @param lang ResourceBundle for strings translation.
	 */
	public XMLMenuBar(ActionListener listener, URL url, ResourceBundle lang) {
		// lang is set before parsing because createMenu reads it through getLocalString for every
		// label.
		this.listener = listener; this.lang = lang;
		this.setFont(font);

		hashtableItem = new Hashtable();
		hashtableMenu = new Hashtable();

		this.lang = lang;

		try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
			XMLElement xml = new XMLElement();
			xml.parseFromReader(reader);

			createMenu(xml);
		}
		catch(Exception e){
			System.out.print("Error while loading :"+url+"\n>>"+e);
		}
	}

	public XMLMenuBar(ActionListener listener, URL url) {
		this(listener, url, null);
	}


	private void createMenu(XMLElement root) {
		Enumeration enumeration = root.enumerateChildren();
		XMLElement element = null;
		String name, mne;
		JMenu menu = null;


		while(enumeration.hasMoreElements()){
			element = (XMLElement)enumeration.nextElement();

			name = element.getStringAttribute("name");
			mne = element.getStringAttribute("mnemonic");


			menu = new JMenu(getLocalString(name));
			menu.setFont(font);
			if(mne != null)
				menu.setMnemonic(getMne(mne));

			createMenuItems(menu, element);

			this.add(menu);
			// Menus are keyed by their untranslated name, so getMenu takes the XML name, not the
			// label shown.
			hashtableMenu.put(name, menu);

		}
	}

	private void createMenuItems(JMenu menu, XMLElement child) {
		Enumeration enumeration = child.enumerateChildren();
		JMenu submenu;
		
		XMLElement element = null;
		String type, name, action, icon, mne, enabled, accelerator, accelerator2;


		while(enumeration.hasMoreElements()){
			element = (XMLElement)enumeration.nextElement();

			type 			= element.getStringAttribute("type");
			name 			= element.getStringAttribute("name");
			action 			= element.getStringAttribute("action");
			icon 			= element.getStringAttribute("icon");
			mne				= element.getStringAttribute("mnemonic");
			enabled			= element.getStringAttribute("enabled");
			accelerator		= element.getStringAttribute("accelerator");
			accelerator2	= element.getStringAttribute("accelerator2");

			if (type.equals("item")){
				menuItem = new JMenuItem(getLocalString(name));
				menuItem.setFont(font);
				menuItem.setActionCommand(action);

				if(icon != null)
					menuItem.setIcon(getIcon(icon));
				if(mne != null)
					menuItem.setMnemonic(getMne(mne));

				// For example, accelerator VK_O with accelerator2 CTRL_MASK gives Ctrl+O. If
				// either half is missing, the item has no accelerator.
				if(accelerator != null && accelerator2 != null)
					menuItem.setAccelerator(KeyStroke.getKeyStroke(getMne(accelerator), getInputEvent(accelerator2)));

				if(enabled != null)
					menuItem.setEnabled(Boolean.valueOf(enabled).booleanValue());

				menuItem.addActionListener(listener);
				menu.add(menuItem);

				hashtableItem.put(action, menuItem);
			}
			else if(type.equals("separator"))
				menu.addSeparator();

			// A submenu's children are walked recursively into the new JMenu. Their items still go
			// into the one shared hashtableItem, so a repeated action replaces the earlier entry
			// anywhere in the bar. Submenus are not added to hashtableMenu, so getMenu finds only
			// top-level menus.
			if(type.equals("submenu")){
				submenu = new JMenu(getLocalString(name));
				menu.add(submenu);
				createMenuItems(submenu, element);
			}
		}
	}

	public Enumeration getJMenuItems() {
		return hashtableItem.keys();
	}

	public JMenuItem getMenuItem(String s) {
		return (JMenuItem)hashtableItem.get(s);
	}

	/**
	 * Returns s unchanged when no bundle is given or the key is missing, so "File" stays "File"
	 * when the bundle has no entry for it.
	 */
	public String getLocalString(String s) {
		if(lang == null)
			return s;

		try{
			return lang.getString(s);
		}
		catch(MissingResourceException miss){
		}
		
		return s;
	}

	/**
	 * Disables some item
	 */
	public boolean disabledMenuItem(String s){
		final JMenuItem item;
		if( (item = (JMenuItem)hashtableItem.get(s)) != null){
			item.setEnabled(false);
			return true;
		}
		return false;
	}

	public boolean setEnable(String name, boolean b){
		final JMenuItem item;
		if( (item = (JMenuItem)hashtableItem.get(name)) != null){
			item.setEnabled(b);
			return true;
		}
		return false;
	}

	public JMenu getMenu(String s) {
		return (JMenu)hashtableMenu.get(s);
	}

	/**
	 * Resolves a KeyEvent constant name such as VK_F to its int value by reflection. An unknown
	 * name yields 0.
	 */
	public static int getMne(String s) {
		try{
			return KeyEvent.class.getField(s).getInt(null);
		}
		catch(Exception ex){
			return 0;
		}
	}

	public static int getInputEvent(String s) {

		try{
			return InputEvent.class.getField(s).getInt(null);
		}
		catch(Exception ex){
			return 0;
		}
	}

	/**
	 * A missing resource returns null before any image is loaded, so the item is left with no
	 * icon.
	 */
	private ImageIcon getIcon(String s) {
		java.net.URL url = null;

		try{
			url = listener.getClass().getResource(s);

			if(url == null)
				return null;

			//resize the image if needed...
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
		}
		catch(Exception ex){
			return null;
		}
	}

	// test ...
	public static void main(String p[]){
		// Test harness: builds the bar from the bundled menu.xml with the menubar translations,
		// shows it in a frame and prints each selected action command.
		XMLMenuBar menu = new XMLMenuBar(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.print(e.getActionCommand()+"\n");
			}
		}, XMLMenuBar.class.getResource("/resources/text/menu.xml"), ResourceBundle.getBundle("resources/text/menubar"));
		JFrame frame = new JFrame("menu");
		frame.setJMenuBar(menu);
		frame.setSize(300,100);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
