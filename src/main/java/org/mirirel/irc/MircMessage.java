/*
 * Strips IRC formatting control characters from chat text. The constructor scans the text once and
 * drops the attribute codes and each COLOR code with its digits. It keeps the first foreground
 * digits to pick an entry from colors. filterMircAttributes repeats the scan statically and
 * returns only the text. The background is always white.
 */
package org.mirirel.irc;

import java.awt.Color;

/**
 * This class is use to filter the colors and the bold-italic-underlined mirc attributs
 * present in the message chat
 *
 */
public class MircMessage {

	private int nc = 0, i = 0, j = 0;
	/**
	 * bg turns true at the first comma and is never reset, so digits after it never change the
	 * foreground.
	 */
	private boolean color = false, bg = false;
	private Color fcolor, bgcolor;
	private String message = "";

	public static Color[] colors = {
		new Color(0x000000), new Color(0x000000), new Color(0x0000A0),
		new Color(0x008000), new Color(0xFF0000), new Color(0x800040),
		new Color(0x800080), new Color(0x808000), new Color(0xFFFF00),
		new Color(0x80FF00), new Color(0x008080), new Color(0x00FFFF),
		new Color(0x0000FF), new Color(0xFF0080), new Color(0x808080),
		new Color(0xC0C0C0)
	};

	/**
	 * These codes are dropped from the text. INFO appears in neither switch, so it passes through
	 * as text.
	 */
	public static final char BOLD      = '\002';
	public static final char COLOR     = '\003';
	public static final char BELL      = '\007';
	public static final char RESET     = '\017';
	public static final char ITALIC    = '\024';
	public static final char REVERSE   = '\026';
	public static final char UNDERLINE = '\037';
	public static final char INFO      = '\001';

	public MircMessage(String s) {
		int len = s.length();
		char[] co = new char[3], new_str = new char[len];
		char tmp;
		for( ; len>0; len--) {
			tmp = s.charAt(i);

			// Accepts up to two digits, or a comma, after COLOR. For example, COLOR followed by
			// "4,12hi" consumes 4, the comma and 12, leaving "hi".
			if((color && Character.isDigit(tmp) && (nc<2)) 
			||( color && ((tmp==',') && (nc<3)) )) {
				nc++;
				if(tmp==',') {
					nc = 0;
					bg = true;
				}
				// nc is incremented first, so the first digit lands in co[1] and the second in
				// co[2], while co[0] stays '\0'.
				if(!bg)
					co[nc] = tmp;
			}

			else {
				// Any other character ends the color sequence, so a third digit is kept: COLOR
				// followed by "12345" leaves "345".
				if(color) color = false;
				switch(tmp) {
					case UNDERLINE: case REVERSE: case ITALIC: case RESET: case BELL :  case BOLD: {
						break;
					}

					case COLOR:
						color = true;
						nc = 0;
						break;

					default:
						new_str[j] = tmp;
						j++;
				}
			}
			i++;
		}

		message = String.valueOf(new_str, 0, j);
		
		// trim removes the unset '\0' slots, so the digit "4" selects colors[4], and no digits
		// give "" and black.
		fcolor = getColor(new String(co).trim(), Color.black);
		bgcolor = Color.white;
	}

	/**
	 * filter the carateres present in the mirc attributs (bold, bg & fg colors)
	 */
	public static String filterMircAttributes(String s) {
		int nc = 0, i = 0, j = 0;
		boolean color = false;
		int len = s.length();
		char[] new_str = new char[len];

		for( ; len>0; len--) {
			char tmp = s.charAt(i);
			if((color && Character.isDigit(tmp) && (nc<2))
			|| (color && ((tmp==',') && (nc<3)))) {
				nc++;
				if(tmp==',') {
					nc = 0;
				}				
			}
			else {
				if(color) color = false;
				switch(tmp) {
					case UNDERLINE: case REVERSE: case ITALIC: case RESET: case BELL :  case BOLD: {
						break;
					}

					case COLOR:
						color = true;
						nc = 0;
						break;

					default:
						new_str[j] = tmp;
						j++;
				}
			}

			i++;
		}

		return String.valueOf(new_str, 0, j);
	}

	public Color getForegroundColor() {
		return fcolor;
	}

	public Color getBackgroundColor() {
		return bgcolor;
	}

	public String getMessage() {
		return message;
	}

	private Color getColor(String c, Color defaultColor) {
		if(c.length() == 0) {
			return defaultColor;
		}

		try {
			// An index beyond the 16 entries throws ArrayIndexOutOfBoundsException and non-numeric
			// text throws NumberFormatException; both return the default.
			return colors[Integer.parseInt(c)];
		}
		catch (Exception e) {
			return defaultColor;
		}
	}

	public static void main(String[] test) {

		String t = "";

		System.out.println(new MircMessage(t).getMessage());
	}

}
