/*
 * Builds a Swing panel that shows plug-in details as a titled grid of label and text-field pairs,
 * and a main method that shows it in a frame with two sample property sets keyed by plug-in name.
 */
package org.mirirel.plugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jerry.swing.GUIUtilities;

public class PluginManager extends JPanel{

	private String[] names;

	/**
	 * Maps each plug-in name to its Properties, as main builds it with the keys of the names
	 * array.
	 */
	private HashMap props;

	private JPanel north;
	private JPanel south;
	private JLabel hostLabel;
	private JLabel mailLabel;
	private JLabel versionLabel;
	private JLabel altnickLabel;
	private JLabel userLabel;
	private JLabel homePage;
	private JLabel descLabel;
	private JLabel label;

	private JTextField mailField;
	private JTextField versionField;
	private JTextField userField;
	private JTextField altnickField;
	private JTextField descField;
	private JTextField homePageField;
	/**
	 * Create a PluginManager with a property displayer
	 * @param names
	 * An array containg all names of plug-ins
	 * @param props
	 * an HASHMAP containing jchat properties for all plug-ins
	 */
	public PluginManager(String[] names, HashMap props) {
		// A BorderLayout is needed so that the grid panel can be placed at its SOUTH region below.
		super(new BorderLayout());
		this.names = names;
		this.props = props;
		/* create view panel */
		north = new JPanel();
		descLabel = new JLabel("Description ");
		descField = new JTextField(20);
		userLabel = new JLabel("Name ");
		userField = new JTextField(20);
		versionLabel = new JLabel("version ");
		versionField = new JTextField(20);
		mailLabel = new JLabel("E-Mail ");
		mailField = new JTextField(20);
		homePage = new JLabel("home Page");
		homePageField = new JTextField(20);
		// The two arrays are kept in the same order so that each label stands at the index of its
		// field; for example, index 1 holds mailLabel and mailField.
		Component[] labels = {descLabel,mailLabel,userLabel,homePage,versionLabel};
		Component[] textFields = {descField,mailField,userField,homePageField,versionField};
		south = GUIUtilities.getGridPanel(labels, textFields);
		// The titled border sits outside, and the inner empty border adds 5 pixels of padding on
		// each side between the title line and the grid.
		south.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("plugins"),BorderFactory.createEmptyBorder(5,5,5,5)));		
		this.add(south,BorderLayout.SOUTH);
	}
	public static void main(String[] args) {
		JFrame frame = new JFrame("textField");
		Properties p = new Properties();
		p.put("plugin.name","name");
		p.put("plugin.author","author");
		p.put("plugin.size","55Ko");
		p.put("plugin.description","a great plugin by sampleauthor");
		Properties p2 = new Properties();
		p2.put("plugin.name","name2");
		p2.put("plugin.author","author2");
		p2.put("plugin.size","5522Ko");
		p2.put("plugin.description","a great plugin by sampleauthor2");
		// Each title here is also a key of the map below, so every name finds its own Properties.
		String[] title = {"hello","world"};
		HashMap map = new HashMap();
		map.put("hello",p);
		map.put("world",p2);
		frame.getContentPane().add(new PluginManager(title,map),BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(100,100);
		frame.setVisible(true);
	}
}
