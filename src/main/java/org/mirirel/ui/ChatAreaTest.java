/*
 * Opens a frame around a chat pane so the pane can be exercised by hand. The no-argument
 * constructor wires a text field whose entered lines are appended to a BlackWhiteTextPane. The
 * boolean constructor, which main uses, streams input.txt line by line through MircMessage into a
 * ChatArea and prints how long that took. Both panes are anonymous subclasses whose channel and
 * URL callbacks only print their argument, and the chat field they fill is the one every append
 * method and the drop listener write to.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.mirirel.irc.MircMessage;

/**
 * ChatAreaTest test the ChatArea Comoponent.
 */
public class ChatAreaTest
{
    /**
     * Stays null if the pane constructor throws, since the catch blocks only print the exception.
     */
    private ChatArea chat;
    private JChatTextField tf;
    private JFrame frame;
    public ChatAreaTest()
    {
        tf = new JChatTextField(40);
        frame = new JFrame("textField");
        try
        {
            // The anonymous subclass supplies the two abstract callbacks by printing their
            // argument. A failure is printed.
            chat = new BlackWhiteTextPane(JChat.getSmiley())
            {
                public void joinChannel(String c) {
                    System.out.println("channel:"+c);
                }
                public void showURL(String c)     {
                    System.out.println("url:"+c);
                }
            };
            // Seeds the pane with two lines in plain weight before the frame is shown.
            chat.append("jello\ncoolol, non ?",false);
        } catch(Exception e) {System.out.println(e);}
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(chat), BorderLayout.CENTER);
        frame.getContentPane().add(tf, BorderLayout.SOUTH);
        frame.setSize(300,300);
        frame.setVisible(true);
        // Each Enter appends the field's text plus a newline, unbolded, then empties the field for
        // the next line.
        tf.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		JTextField t=(JTextField)e.getSource();
        		chat.append(t.getText()+"\n",false);
        		t.setText("");
        		
        	}
        });

    }
    
	public ChatAreaTest(boolean debug)
	{
		frame = new JFrame("textField");
		try
		{
			chat = new ChatArea(JChat.getSmiley())
			{
				public void joinChannel(String c) {
					System.out.println("channel:" + c);
				}

				public void showURL(String c)
				{
					System.out.println("url:" + c);
				}
			};
		} catch (Exception e)
		{
			System.out.println(e);
		}
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(chat), BorderLayout.CENTER);
		frame.setSize(600, 700);
		frame.setVisible(true);

		// Reads input.txt from the working directory. A missing file or a read error is printed,
		// and the pane keeps whatever lines were already appended.
		String line = "";
		long start = System.currentTimeMillis();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream("input.txt")));
			while ((line = br.readLine()) != null)
			{
				append2(line + "\n");
			}
			br.close();
		} catch (Exception e)
		{
			System.out.println(e);
		}
		// The measured time covers opening the file, parsing each line and appending it to the
		// pane.
		System.out.println("Time:" + (System.currentTimeMillis() - start)
				+ " msec");
	}

	/**
	 * Prefixes the message with "<test>" before MircMessage parses it, then hands the parsed text
	 * and its foreground and background colours to the pane without bold; append2 does the same
	 * steps.
	 */
	public void append(String message)
	{

		MircMessage mirc = new MircMessage("<test>" + message);
		String mess = mirc.getMessage();
		Color color = mirc.getForegroundColor();
		Color bgcolor = mirc.getBackgroundColor();
		chat.append(mess, color, bgcolor, false);
	}

	public void append2(String message)
	{

		MircMessage mirc = new MircMessage("<test>" + message);
		String mess = mirc.getMessage();
		Color color = mirc.getForegroundColor();
		Color bgcolor = mirc.getBackgroundColor();
		chat.append(mess, color, bgcolor, false);
	}

    /**
     * Calendar.HOUR is the 12-hour field (0 to 11) and no part is zero-padded, so a local time of
     * 13:05:07 gives "1:5:7".
     */
    public static String getTimeString(long msec)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(msec));
        int hours=c.get(Calendar.HOUR);
        int minutes=c.get(Calendar.MINUTE);
        int secondes=c.get(Calendar.SECOND);
        return new StringBuffer().append(hours).append(":").
            append(minutes).append(":").append(secondes).toString();
    }

    /**
     * Uses the debug constructor, so the run reads input.txt rather than offering the input field.
     */
    public static void main(String args[])
    {
        new ChatAreaTest(true);
    }
    private class DropListener implements DropTargetListener
    {
        public void dragEnter(DropTargetDragEvent e) {
        }
        public void dragExit(DropTargetEvent e) {
        }
        public void dragOver(DropTargetDragEvent e) {
        }
        public void dropActionChanged(DropTargetDragEvent e) {
        }

        /**
         * Accepts only a dropped file list, as a copy, and reports the drop complete before
         * loading anything. Each file is then set as the pane's page in turn; a failing file has
         * its stack trace printed and the next file is tried. Any other flavour, or a failure
         * reading the transfer, rejects the drop.
         */
        public void drop(DropTargetDropEvent event) {
            try {
                Transferable t = event.getTransferable();
                if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    java.util.List filelist = (java.util.List)t.getTransferData(DataFlavor.javaFileListFlavor);
                    event.getDropTargetContext().dropComplete(true);
                    for (int i=0; i<filelist.size(); i++) {
                        try {
                            chat.setPage(new URL("file:\\"+filelist.get(i)));
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                        }
                    }
                    return;
                }
                event.rejectDrop();
            } catch (IOException e) {
                event.rejectDrop();
            } catch (UnsupportedFlavorException e) {
                event.rejectDrop();
            }
        }
    }


}
