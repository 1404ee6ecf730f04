/*
 * Builds a Swing popup menu from an XML file. The constructor parses the file with nanoxml, then
 * createMenu walks the root's children and createMenuItems recurses into submenus. Each "item"
 * element becomes a JMenuItem wired to the shared listener and is stored in a table keyed by its
 * action string, so callers can fetch it later. Labels pass through getLocalString, and icons are
 * loaded relative to the listener's class.
 */
package org.mirirel.xml;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nanoxml.XMLElement;

public class XMLPopupMenu extends JPopupMenu{

	private URL menuPath;
	private JMenuItem menuItem;
	private ActionListener listener;
	private Hashtable hashtableItem;
	private JFrame frame;
	protected ResourceBundle lang;
	
	public XMLPopupMenu(ActionListener listener, URL xmlFile, ResourceBundle lang){
		this.listener = listener;
		setFont(new Font("Verdana", Font.PLAIN, 11));
		hashtableItem = new Hashtable();
		this.lang = lang;
      // Any failure while opening, parsing or building is printed and swallowed, so the
      // constructor never throws and the menu may be left partly built or empty.
      try (InputStreamReader reader = new InputStreamReader(xmlFile.openStream())) {
		  	XMLElement xml = new XMLElement();
		  	xml.parseFromReader(reader);
		  	createMenu(xml);
      }catch (Exception e){System.out.print("Error while loading menufile :"+e);e.printStackTrace();}
	}

	/**
	 * Without a bundle, every label is the raw name attribute.
	 */
	public XMLPopupMenu(ActionListener listener, URL xmlFile){
	  this(listener, xmlFile, null);
	}
	
	
	private void createMenu(XMLElement root){
		String type, name, action, icon, enabled;
	  Enumeration enumeration = root.enumerateChildren();
		while(enumeration.hasMoreElements()){
			XMLElement element = (XMLElement) enumeration.nextElement();
			name = element.getStringAttribute("name");
			type = element.getStringAttribute("type");
			action = element.getStringAttribute("action");
			icon = element.getStringAttribute("icon");
			enabled = element.getStringAttribute("enabled");
  		// Elements whose type is none of item, separator or submenu are skipped.
  		if (type.equals("item")){
    		JMenuItem menuItem = new JMenuItem(getLocalString(name));
      	menuItem.setActionCommand(action);
      	if(icon != null) menuItem.setIcon(getIcon(icon));
      	// Boolean parsing is true only for "true" in any case, so a value such as "yes" disables
      	// the item.
      	if(enabled != null) menuItem.setEnabled((new Boolean(enabled)).booleanValue());
      	menuItem.addActionListener(listener);
      	add(menuItem);
        // A later item with the same action replaces the earlier one in the table, though both
        // stay in the menu.
        hashtableItem.put(action, menuItem);
        }else if(type.equals("separator")){
        	addSeparator();
        }else if(type.equals("submenu")){
    		JMenu submenu = new JMenu(getLocalString(name));
    		add(submenu);
        createMenuItems(submenu, element);
        }
    }
    // Sizes the popup to its finished contents.
    pack();        
	}
	
	/**
	 * Fills a submenu from the children of its XML element and calls itself for each nested
	 * submenu, so menu depth follows the XML nesting.
	 */
	private void createMenuItems(JMenu menu, XMLElement child){
		String type, name, action, icon, mnemonic, enabled;
    Enumeration enumeration = child.enumerateChildren();
    while(enumeration.hasMoreElements()){
	  	XMLElement element = (XMLElement) enumeration.nextElement();
      type = element.getStringAttribute("type");
      name = element.getStringAttribute("name");
      action = element.getStringAttribute("action");
      icon = element.getStringAttribute("icon");
      mnemonic = element.getStringAttribute("mnemonic");
      enabled = element.getStringAttribute("enabled");
      if (type.equals("item")){
      	menuItem = new JMenuItem(getLocalString(name));
        menuItem.setActionCommand(action);
        if(icon != null) menuItem.setIcon(getIcon(icon));
        if(enabled != null) menuItem.setEnabled((new Boolean(enabled)).booleanValue());
        menuItem.addActionListener(listener);
        menu.add(menuItem);
        hashtableItem.put(action, menuItem);
      }else if(type.equals("separator")){
        menu.addSeparator();
      }
      if(type.equals("submenu")){
      	JMenu submenu = new JMenu(getLocalString(name));
        menu.add(submenu);
        createMenuItems(submenu, element);
      }
    }
	}
	
	/**
	 * Returns the action strings used as keys, not the items; pass one to getMenuItem to get its
	 * item.
	 */
	public Enumeration getJMenuItems(){
		return hashtableItem.keys();
	}
	
	/**
	 * Gives null for an action with no item.
	 */
	public JMenuItem getMenuItem(String action){
		return (JMenuItem)hashtableItem.get(action);
	}
	
  /**
   * Falls back to the key itself when there is no bundle or the key is missing from it.
   */
  public String getLocalString(String s) {
    if(lang == null) return s;
    try {
      return lang.getString(s);
    } catch (MissingResourceException miss) {
      return s;
    }
  }

	private ImageIcon getIcon(String icon){
		URL url = null;
	  try{
	  	// A missing resource or any exception yields a null icon, so the item is shown without
	  	// one.
	  	url = listener.getClass().getResource(icon);
      if(url == null) return null;
	   	// Every icon is scaled to 16 by 16 pixels.
	   	return new ImageIcon(Toolkit.getDefaultToolkit().getImage(url).getScaledInstance(16, 16, Image.SCALE_SMOOTH));
	  }catch (Exception ex){return null;}
	}
}
