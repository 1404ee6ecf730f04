package org.mirirel.ui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import org.mirirel.messenger.JChatTab;

/**
 * A Logging console for JChat that support multiline, multi colored Text and can
 * also be used as a Console Area. <BR>
 *
 */

public class LogArea extends JTextPane implements JChatTab
{

	/**
	 * Shared attribute set: each append changes its colors and bold, and the font size and family
	 * set in the constructor stay for all text.
	 */
	private SimpleAttributeSet style;
	private Document doc;	
	/**
	 * Start offset of the most recent append, taken before the text is inserted.
	 */
	private int currentPosition;	

	public LogArea()
	{
		super();
		style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, Color.black);
		StyleConstants.setBackground(style, Color.white);
		StyleConstants.setFontSize(style, 12);
		StyleConstants.setFontFamily(style,"Verdana");
		// The RTF kit must be installed before the document is read, since setting a kit replaces
		// the document.
		setContentType("text/rtf");
		setEditorKit(new RTFEditorKit());
		doc = getDocument();
		currentPosition = doc.getLength();
	
	}

	/**
	 * Append output to the logging area
	 *
	 * @param msg String to be logged.
	 */
	public void append(String msg,boolean bold) {
		append(msg,Color.black,bold);
	}
	
	/**
	 * Closing the tab only empties the text; the component stays usable.
	 */
	public void close(){
		clearScreen();
	}
	
	public boolean reconnect(){
		return true;
	}
		
	/**
	 * Append output to the logging area
	 *
	 * @param msg String to be logged.
	 */
	public void append(String msg, Color color,boolean isBold) {
		append(msg,color,Color.white,isBold);
	}

	/**
	 * @param msg String to be logged.
	 * @param color Color of the text.
	 * @param bgColor Color of the background text.
	 */
	public void append(String msg, Color color, Color bgColor,boolean isBold) {
		
		StyleConstants.setForeground(style, color);
		StyleConstants.setBackground(style, bgColor);
		StyleConstants.setBold(style, isBold);

		// Text always goes at the end, so earlier messages keep their offsets.
		int len = doc.getLength();
		currentPosition = len;

		try
		{
			doc.insertString(len, msg, style);
		}
		catch (Exception e)
		{
			// A failed insert drops the message and writes a note to standard output, with no
			// trailing newline.
			System.out.print("Failed to append msg ["+msg+"]");
		}
		        
	}
	
	public synchronized void clearScreen()
	{
		try
		{
			doc.remove(0, doc.getLength());
		}
		catch (Exception ez){}
	}

}
