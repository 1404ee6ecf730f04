package org.mirirel.misc;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A theme for colorizing JChat.
 */
public class JTheme extends DefaultMetalTheme {
	
	private ColorUIResource primary2;
	private ColorUIResource secondary3;
	private ColorUIResource grayItem;

	/**
	 * Create the new JTheme with color
	 * The color itself is used for secondary3,
	 * a brighter color for primary2 (high light)
	 * and a darker color for the disabled menu items
	 * @param r
	 * @param g
	 * @param b
	 */
	public JTheme(int r,int g,int b) {
		// Each channel must be 0 to 255, or the color constructor throws IllegalArgumentException.
		secondary3 = new ColorUIResource(r,g,b);
		primary2 = new ColorUIResource(getBrighter(r),getBrighter(g),getBrighter(b));
		grayItem = new ColorUIResource(getDarker(r),getDarker(g),getDarker(b));
	}
	
	/**
	 * create a new JTheme with a color
	 * @param c
	 */
	public JTheme(Color c) {
		// Color.brighter() and darker() scale the channels, so this gives different shades than
		// the fixed offsets of the int constructor.
		secondary3 = new ColorUIResource(c);
		primary2 = new ColorUIResource(c.brighter());
		grayItem = new ColorUIResource(c.darker());
	}

	/**
	 * Create a brighter color
	 * @param value
	 * @return
	 */
	public int getBrighter(int value) {
		// Values clamp at 255; for example 250 becomes 255.
		int result = value + 20;
		if (result > 255) {
			result = 255;
		}
		return result;
	}

	/**
	 * Create a darker color
	 * @param value
	 * @return
	 */
	public int getDarker(int value) {
		// Values clamp at 0; for example 10 becomes 0.
		int result = value - 30;
		if (result < 0) {
			result = 0;
		}
		return result;
	}

	/**
	 * return the name of this JTheme
	 */
	public String getName() {
		return "JChatTheme";
	}

	/**
	 * @see javax.swing.plaf.metal.DefaultMetalTheme#getPrimary2()
	 */
	protected ColorUIResource getPrimary2() {
		return primary2;
	}

	/**
	 * @see javax.swing.plaf.metal.DefaultMetalTheme#getSecondary3()
	 */
	protected ColorUIResource getSecondary3() {
		return secondary3;
	}
	
	/**
	 * change the disabled foreground color;
	 */
	public ColorUIResource getMenuDisabledForeground() {
		return grayItem;
	}
}
