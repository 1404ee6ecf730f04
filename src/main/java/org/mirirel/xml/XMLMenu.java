/*
 * Builds a single Swing menu from an XML file whose child elements each describe an item or a
 * separator. The constructor parses the whole file with nanoxml and then walks its top-level
 * children in order. Each item gets its label, action command, optional icon, mnemonic, enabled
 * flag and accelerator, plus the shared listener. Items are indexed by action command so callers
 * can later fetch, enable or disable them. Any failure is printed, and items added before it stay
 * in the menu.
 */
package org.mirirel.xml;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import nanoxml.XMLElement;

/**
 * @noinspection ReuseOfLocalVariable
 */
public class XMLMenu extends JMenu{

	private URL menuPath;
	private JMenuItem menuItem;
	private ActionListener listener;
	private Hashtable hashtableItem;
	private URL xmlFile;
	private Font font = new Font("Verdana", Font.PLAIN, 11);

	
	public XMLMenu(String s, ActionListener listener, URL url) {

		super(s);
		xmlFile = url;

		this.listener = listener;
		setFont(font);

		hashtableItem = new Hashtable();

		try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
			XMLElement xml = new XMLElement();
			xml.parseFromReader(reader);

			createMenuItems(xml);
		}
		catch(Exception e){
			System.out.print("Error while loading menufile :"+e);
		}
	}

	private void createMenuItems(XMLElement child){

		Enumeration enumeration = child.enumerateChildren();
		XMLElement element = null;
		String type, name, action, icon, mne, enabled, accelerator, accelerator2;

		while(enumeration.hasMoreElements()){
			element = (XMLElement)enumeration.nextElement();
			type 	= element.getStringAttribute("type");
			name 	= element.getStringAttribute("name");
			action 	= element.getStringAttribute("action");
			icon 	= element.getStringAttribute("icon");
			mne		= element.getStringAttribute("mnemonic");
			enabled = element.getStringAttribute("enabled");
			accelerator		= element.getStringAttribute("accelerator");
			accelerator2	= element.getStringAttribute("accelerator2");

			// The type attribute is required: an element without it throws, which ends the loop.
			// Any type other than item or separator is ignored.
			if (type.equals("item")){
				menuItem = new JMenuItem(name);
				menuItem.setActionCommand(action);
				menuItem.setFont(font);
				
				if(icon != null)
					menuItem.setIcon(getIcon(icon));

				if(mne != null)
					menuItem.setMnemonic(getMne(mne));

				if(enabled != null)
					menuItem.setEnabled(Boolean.valueOf(enabled).booleanValue());

				// Both parts must be present. accelerator names a KeyEvent constant and
				// accelerator2 an InputEvent modifier, so VK_S with CTRL_MASK gives Ctrl+S.
				if(accelerator != null && accelerator2 != null)
					menuItem.setAccelerator(KeyStroke.getKeyStroke(getMne(accelerator), getInputEvent(accelerator2)));

				menuItem.addActionListener(listener);
				add(menuItem);

				// Items that share an action replace earlier ones in the table, so only the last
				// one can be reached by name. An item with no action makes Hashtable.put throw,
				// which ends the build.
				hashtableItem.put(action, menuItem);
			}
			else if(type.equals("separator"))
				addSeparator();
		}
	}

	public JMenuItem getMenuItem(String s){
		return (JMenuItem)hashtableItem.get(s);
	}

	public boolean disabledMenuItem(String s){

		JMenuItem item = (JMenuItem)hashtableItem.get(s);

		if(item != null){
			item.setEnabled(false);
			return true;
		}

		return false;
	}

	/**
	 * Looks up a public static field of InputEvent by name through reflection. An unknown name
	 * returns 0, which means no modifier.
	 */
	private int getInputEvent(String s){
		try{
			return InputEvent.class.getField(s).getInt(null);
		}catch(Exception e){
			return 0;
		}
	}

	public boolean setEnable(String name, boolean b){
		final JMenuItem item;
		if((item = (JMenuItem)hashtableItem.get(name)) != null){
			item.setEnabled(b);
			return true;
		}

		return false;
	}

	private int getMne(String s){
		try{
			return KeyEvent.class.getField(s).getInt(null);
		}catch(Exception e){
			return 0;
		}
	}

	private ImageIcon getIcon(String s){
		try{
			return new ImageIcon(listener.getClass().getResource(s));
		}catch(Exception e){
			return null;
		}
	}

	public static void main(String p[]){
		try{
			URL url = new URL("file:/c:/pack.jar");
			System.out.println("url '"+url+"':"+url.getClass().getResource("/resources/pack.properties"));
			try{
				BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
				String line = null;
				while((line = br.readLine()) != null){
				}
			}catch(Exception e){e.printStackTrace();}
		}catch(Exception e){e.printStackTrace();}
	}
}
