package org.mirirel.misc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import jerry.swing.GUIUtilities;

import org.mirirel.JChatManager;
import org.mirirel.ui.JChat;

/**
 * 
 * The JChat Colorchooser.
 * Choose a color, this color is used as the default theme color.
 * JChat uses low level javax.swing.plaf.metal Class.
 * You can change the primary color of the default metal look and feel.
 * This is done by calling a static method on MetalLookAndFeel: setCurrentTheme(MetalTheme)
 */
public class ColorChooser extends JFrame implements ChangeListener {
	/** A swing color chooser */
	protected JColorChooser tcc;
	/** A button. color is stored when this button is pressed */
	protected JButton ok;

	protected static JChatManager manager = JChatManager.getInstance();

	protected Color newColor;
	
	protected static JChat parent;
	
	/** singleton instance */
	private static ColorChooser INSTANCE;

	/**
	 * Singleton pattern acess method
	 * @return alreay created instance
	 */
	public static ColorChooser getInstance(JChat parent) {
		// Only the first call builds the frame, so the parent passed to later calls is ignored and
		// the first one stays in use.
		if (null == INSTANCE) {			
			INSTANCE = new ColorChooser(parent);
		}
		return INSTANCE;
	}
	
	/**
	 * Create the color chooser
	 * Take the color from the stored properties
	 */
	private ColorChooser(JChat parent) {
		super("JChatColorChooser");
		// parent is static and set only here, so every theme switch repaints the JChat given to
		// the first getInstance call.
		ColorChooser.parent = parent;
		// Closing only hides the frame, so the single instance can be shown again by display().
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		/* component creation*/
		tcc = new JColorChooser();
		// Every selection change, including while dragging, restyles the whole UI at once; Save
		// only persists the color.
		tcc.getSelectionModel().addChangeListener(this);
		tcc.setBorder(BorderFactory.createTitledBorder("Choose Color"));
		ok = new JButton("Save");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		/* component addition */
		this.getContentPane().add(tcc, BorderLayout.CENTER);
		this.getContentPane().add(ok, BorderLayout.SOUTH);
		/* interface methods */
		this.pack();
		GUIUtilities.centerComponent(this);
		/* take the stored color and apply */
		String RGB = manager.getProperty("RGB.value");
		if (null != RGB) {
			try {
				int rgb = Integer.parseInt(RGB);
				/* find the red,green,blue value from RGB */
				int red = (rgb >> 16) & 0xFF;
				int green = (rgb >> 8) & 0xFF;
				int blue = rgb & 0xFF;
				switchTheme(new JTheme(red, green, blue));
				// If this differs from the current selection, it fires stateChanged, which sets
				// newColor and switches the theme again.
				tcc.setColor(rgb);
			} catch (Exception e) {
				System.err.println(e);
			}
		}

	}

	/**
	 * Display the color chooser
	 */
	public void display() {
		this.setVisible(true);
	}
	
	/**
	 * Save the color in the properties
	 */
	public void save() {
		// newColor stays null until the selection changes, and then Save only hides the frame.
		if (null != newColor) {
			manager.setProperty("RGB.value", String.valueOf(newColor.getRGB()));
		}
		this.setVisible(false);
	}

	/**
	 * stateChange interface implementation
	 * Create a new JTheme using the color.
	 * Switch current theme with JTheme.
	 */
	public void stateChanged(ChangeEvent e) {
		newColor = tcc.getColor();
		switchTheme(new JTheme(newColor.getRed(),newColor.getGreen(),newColor.getBlue()));
	}
	
	/**
	 * switch theme
	 * @param theme
	 */
	public void switchTheme(MetalTheme theme) {
		// The new theme is used only once Metal is installed again, and each component tree must
		// then be updated.
		MetalLookAndFeel.setCurrentTheme(theme);
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e) {
		} // won't happen
		// Only these two trees are refreshed here.
		SwingUtilities.updateComponentTreeUI(parent);
		SwingUtilities.updateComponentTreeUI(parent.getPreferenceDialog());
	}
}
