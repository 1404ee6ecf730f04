/*
 * Holds one chat message's text, its display color (black unless given) and a bold flag that
 * always starts false. toString returns only the text, so the item prints as the message itself.
 */
package org.mirirel.entity;

import java.awt.Color;

/**
 * This class hold a message with color and a option bold
 *
 */
public class MessageItem {

	private String message;

	private boolean isBold;

	private Color color;

	public MessageItem(String s_message, Color color) {
		message = s_message;
		this.color = color;
		this.isBold = false;
	}

	public MessageItem(String s_message) {
		message = s_message;
		this.color = Color.black;
		this.isBold = false;
	}

	public String getMessage() {
		return message;
	}

	public void setBold(boolean a_isBold) {
		isBold = a_isBold;
	}

	public boolean isBold() {
		return isBold;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String toString() {
		return getMessage();
	}
}
