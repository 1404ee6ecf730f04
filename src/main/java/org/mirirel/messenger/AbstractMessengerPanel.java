/*
 * Builds a Swing chat tab with a styled chat area above a row holding an input field and send,
 * close and option buttons, plus a smiley button when a property enables it, all configured from
 * manager properties at construction. Typed lines pass through actionPerformed to the subclass's
 * processMessage, while text to show goes through setText, which adds an optional timestamp,
 * appends the line, marks a background tab red and copies the line to a log when logging opened.
 * Tab in the input field completes nicks from a shared list, keeping its state across key presses
 * until another key resets it. Files dropped on the chat area go to sendFile, which does nothing
 * here unless a subclass overrides it.
 */
package org.mirirel.messenger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

import org.mirirel.JChatManager;
import org.mirirel.irc.JChatCollator;
import org.mirirel.irc.MircMessage;
import org.mirirel.ui.AbstractPopupMenu;
import org.mirirel.ui.BlackWhiteTextPane;
import org.mirirel.ui.ChatArea;
import org.mirirel.ui.JChat;
import org.mirirel.ui.JChatPanel;
import org.mirirel.ui.JChatTabbedPane;
import org.mirirel.ui.JChatTextField;
import org.mirirel.util.CompletionManager;
import org.mirirel.util.LogWriter;
import org.mirirel.xml.XMLPopupMenu;

public abstract class AbstractMessengerPanel extends JPanel implements JChatPanel, ActionListener, KeyListener
{
	/**
	 * Platform line separator appended to each line that setText writes into the chat area.
	 */
	public final static String NEW_LINE = System.getProperty("line.separator");

	/**
	 * Shared settings singleton, read by the constructor and displayDate and written by main.
	 */
	protected static JChatManager manager = JChatManager.getInstance();
	/**
	 * Popup menu description, loaded for each instance by XMLPopupMenu in the constructor.
	 */
	protected URL POPMENU_FILE =
		AbstractMessengerPanel.class.getResource("/resources/text/messenger_popup_menu.xml");
	private SimpleDateFormat sdf;
	/**
	 * Stays null until the first smiley button click, when createSmileyMenu builds it.
	 */
	protected AbstractPopupMenu smileyMenu;

	public static Color[] color = MircMessage.colors;
	
	protected ChatArea chatArea;
	protected JChatTextField textField;

	protected JButton sendButton;
	protected JButton closeButton;
	protected JButton optionButton;
	protected JButton smileyButton;

	protected XMLPopupMenu jpopupmenu;
	
	protected JPanel southPanel, centerPanel;

	/**
	 * Set after a Tab is handled; once set, any other key press clears completeCurrent so the next
	 * Tab starts from a new prefix.
	 */
	private boolean completeChange = false;
	/**
	 * completeCurrent is the nick last inserted, with "" meaning no cycle is running;
	 * completePartial is the prefix typed before the cycle began.
	 */
	private String completeCurrent = "", completePartial;
	private String[] completionList;
	private Collator collator;	
	private String name;
	private boolean needToLog = false;
	private LogWriter log;
	private boolean isSelected = false;
	private boolean displayDate = false;

	private boolean logEnable = false;
	protected boolean smileyButtonEnable = false;
	private boolean isChan = false;

	private JChatTabbedPane parent;
	private JFileChooser chooser;

	/**
	 * Demo panel, set by main and used by process.
	 */
	static AbstractMessengerPanel am = null;

public AbstractMessengerPanel(JChatTabbedPane parent, final String name) {
	super(new BorderLayout());

	this.name = name;
	this.parent = parent;

	// Logging is optional: if the property is on but the LogWriter cannot be built, the exception
	// is swallowed and logEnable stays false.
	if (manager.getPropertyAsBoolean("log.priv.value")) {
		try {
			log = new LogWriter(name);
			logEnable = true;
		} catch (Exception e) {
			logEnable = false;
		}
	}

	textField = new JChatTextField(35);
	textField.addActionListener(this);
	textField.addKeyListener(this);

	sdf = new SimpleDateFormat("[HH:mm:ss]");

	chooser = new JFileChooser();

	collator = JChatCollator.getCollator();
	completionList = CompletionManager.getInstance().getList();

	jpopupmenu = new XMLPopupMenu(this, POPMENU_FILE);

	sendButton = new JButton(JChat.getBundleString("jchat.send"));
	sendButton.setFont(JChat.getGlobalFont());
	sendButton.addActionListener(this);

	closeButton = new JButton(JChat.getBundleString("jchat.close"));
	closeButton.setFont(JChat.getGlobalFont());
	closeButton.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			removeCurrentTab();
		}
	});
	
	optionButton = new JButton(new ImageIcon(getClass().getResource("/resources/images/option.gif")));
	optionButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			jpopupmenu.show(optionButton, 0, 0);
		}
	});

	// The assignment inside the condition also sets the field that later decides whether the
	// button joins southPanel.
	if ((smileyButtonEnable = manager.getPropertyAsBoolean("smiley.button.value", false))) {
		smileyButton = new JButton(new ImageIcon(getClass().getResource("/resources/smileys/dawa.gif")));
		smileyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (smileyMenu == null)
					createSmileyMenu();
				smileyMenu.show(smileyButton, 0, 0);
			}
		});
	}

	// baw.value picks the pane class; both anonymous subclasses send clicked channels to this
	// panel's joinChannel, so subclass overrides apply, and send URLs to JChat.showURL.
	if (manager.getPropertyAsBoolean("baw.value", false)) {
		chatArea = new BlackWhiteTextPane(JChat.getSmiley()) {
			public void joinChannel(String channel) {
				AbstractMessengerPanel.this.joinChannel(channel);
			}
			public void showURL(String url) {
				JChat.showURL(url);
			}			
		};
	}
	else {
		chatArea = new ChatArea(JChat.getSmiley()) {
			public void joinChannel(String channel) {
				AbstractMessengerPanel.this.joinChannel(channel);
			}
			public void showURL(String url) {
				JChat.showURL(url);
			}
		};
	}

	chatArea.setFontFamily(JChat.getGlobalFont().getFamily());
	chatArea.setFontSize(JChat.getGlobalFont().getSize());
	chatArea.setSmileyEnabled(manager.getPropertyAsBoolean("smiley.enable.value", true));

	// The DropTarget is attached to chatArea itself, so no reference to it needs to be kept.
	new DropTarget(chatArea, new DropListener());

	southPanel = new JPanel();
	if (smileyButtonEnable)
		southPanel.add(smileyButton);

	southPanel.add(textField);
	southPanel.add(sendButton);
	southPanel.add(closeButton);
	southPanel.add(optionButton);

	centerPanel = new JPanel( new BorderLayout() );
	centerPanel.add(new JScrollPane(chatArea), BorderLayout.CENTER );
	centerPanel.add(southPanel, BorderLayout.SOUTH);

	add(centerPanel, BorderLayout.CENTER);
}

public String getName()
{
	return name;
}

private void createSmileyMenu()
{
	smileyMenu = new AbstractPopupMenu(true) {
		public void setSmiley(String smiley) {
			insertSmiley(smiley);
		}
	};
}

public void setName(String name) {
	this.name = name;
}

/**
 * Either the per-panel flag or the global display.time.chan property turns timestamps on, so
 * setDateEnabled(false) cannot hide them while the property is true.
 */
public boolean displayDate() {
	return displayDate || manager.getPropertyAsBoolean("display.time.chan");
}

public synchronized void setDateEnabled(boolean flag) {
	displayDate = flag;
}

public void setSmileyEnabled( boolean flag ) {
	chatArea.setSmileyEnabled( flag );
}

public void insertSmiley(String code) {
	textField.appendAt(code);
}

public ChatArea getChatArea()
{
	return this.chatArea;
}

public void setText(String line, boolean isBold, Color color)
{
	setText(line, isBold, color, Color.white);
}

public void setText(String line, boolean isBold, Color color, Color bgColor)
{
	// Whitespace-only lines are dropped before anything else, so they are neither shown, flagged
	// nor logged; line must not be null.
	if (line.trim().length() == 0)
		return;

	// getDate returns "" when timestamps are off, so the line is appended unchanged.
	chatArea.append(getDate() + line + NEW_LINE, color, bgColor, isBold);

	// A tab in the background gets a red title instead of scrolling; a panel in no tab (index -1)
	// makes the tab pane throw an IndexOutOfBoundsException, which is ignored.
	if (parent.getSelectedComponent() != this) {
		try {
			parent.setForegroundAt(parent.indexOfComponent(this), Color.red);
		} catch (IndexOutOfBoundsException ex) { }
	}
	else {
		// The visible tab instead scrolls to the end of the document so the new line shows.
		chatArea.setCaretPosition(chatArea.getDocument().getLength());
	}

	if (logEnable) {
		// The log receives the line without the timestamp prefix.
		log.print( line );
	}
}


/**
 * Three named commands are handled first; every other action event, such as Enter in textField or
 * the send button, sends the field's text.
 */
public void actionPerformed(ActionEvent e)
{
	String action = e.getActionCommand();

	if (action.equals("save")) {
		saveToFile();
	}
	else if (action.equals("historic")) {
		JChat.launchTextFile(LogWriter.LOG_DIR+name+".txt");
	}
	else if (action.equals("send_file")) {
		sendFile();
	}
	else {
		String line = textField.getText();
		// Only an exactly empty field is ignored; whitespace-only text still reaches
		// processMessage.
		if (line.equals(""))
			return;

		processMessage(line);
		// The field is cleared only after processMessage returns normally.
		textField.setText("");
	}
}

public void saveToFile()
{
	// Cancel or a dialog error leaves nothing written.
	int returnVal = chooser.showSaveDialog(this);
	if (returnVal == JFileChooser.APPROVE_OPTION)
		saveFile(chooser.getSelectedFile());
}

public void sendFile() {
}

public void sendFile(File file) {
}

/**
 * Writes a header of a dashed rule, the current time as "[HH:mm:ss]" and another rule, then the
 * chat document's full plain text; any failure is reported in red in the chat area.
 */
public void saveFile(File file)
{
	PrintWriter out = null;
	Document doc = null;

	try{
		out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

		out.println("-----------------------");
		out.println(sdf.format(new Date()));
		out.println("-----------------------");

		doc = chatArea.getDocument();
		// Timestamps already in the chat text are saved as they appear.
		out.print(doc.getText(0, doc.getLength()));
		out.flush();
		out.close();
	}
	catch(Exception e) {
		setText("Could not save to " + file + ": " + e, false, Color.red);
	}
}

public void close()
{
	if (logEnable && log != null) log.close();

	chatArea.close();
}

public void wakeUp()
{
	chatArea.fixMe();
	textField.requestFocus();
}

/**
 * With timestamps on, a line at 14:05:09 reads "[14:05:09]hello", with no space added after the
 * bracket.
 */
public String getDate()
{
	if (displayDate())
		return sdf.format(new Date());
	
	return "";
}

// Replaces the word at the caret with the next matching nick; repeated tabs cycle through matches.
private void completeNick() {
	char[] text = textField.getText().toCharArray();
	int pos = textField.getCaretPosition();
	int begin = pos-1, end = pos;
	// Scans left from the caret and right from it over declared characters; begin stops one
	// position before the word, which the increment below corrects.
	for (; begin >= 0 && JChatCollator.isDeclaredChar(text[begin]); begin--);
	for (; end < text.length && JChatCollator.isDeclaredChar(text[end]); end++);

	begin++;

	// The prefix is captured only when a cycle starts, so later Tabs still match the original
	// prefix even though the field now holds a full nick.
	if (completeCurrent.length()==0)
		completePartial = String.valueOf(text, begin, end-begin);

	int nl = completePartial.length();
	int firstMatch = -1;
	boolean found = false;

	// Takes the first entry in list order whose leading characters equal the prefix, ignoring
	// case, and that the collator sorts after the current nick.
	for (int i=0 ; i<completionList.length ; i++) {
		if (completionList[i].length()>=nl) {
			String pseudo = completionList[i].substring(0, nl);

			if (pseudo.equalsIgnoreCase(completePartial)) {
				if (-1==firstMatch) {
					firstMatch = i;
				}
				if (collator.compare(completionList[i], completeCurrent)>0) {
					completeCurrent = completionList[i];
					found = true;
					break;
				}
			}
		}
	}

	// Wraps around: with list {joe, john}, prefix "jo" and current "john", nothing sorts after
	// "john", so the first match "joe" is used.
	if (-1!=firstMatch && !found) {
		completeCurrent = completionList[firstMatch];
		found = true;
	}

	if (found) {
		// Replaces only the word between begin and end and leaves the text on both sides
		// untouched.
		String m = String.valueOf(text, 0, begin).concat(completeCurrent).concat(String.valueOf(text, end, text.length-end));
		textField.setText(m);
		// The caret lands right after the inserted nick, so the next Tab finds the same word
		// again.
		textField.setCaretPosition(begin+completeCurrent.length());
	}
}

public void keyPressed(KeyEvent ev) {
	switch(ev.getKeyCode()) {
		case KeyEvent.VK_TAB:
			// The Tab is consumed so no other handler acts on it.
			ev.consume();
			completeNick();
			completeChange = true;
			break;
		default:
			if (completeChange)
				completeCurrent = "";
			break;
	}
}

public void keyReleased(KeyEvent ev) {}

public void keyTyped(KeyEvent ev) {}

/**
 * A clicked channel link; the IRC tabs join it.
 */
protected void joinChannel(String channel) {
}

/**
 * Invoked by the close button.
 */
protected abstract void removeCurrentTab();

/**
 * Receives each non-empty line typed by the user.
 */
public abstract void processMessage(String msg);

/**
 * Demo: enables smiley properties, then shows a panel whose stub subclass prints typed lines to
 * stdout and echoes them back into the chat area in pink.
 */
public static void main(String[] args) {
	manager.setBooleanProperty("smiley.button.value", true);
	manager.setBooleanProperty("smiley.titled.value", true);
	JFrame f = new JFrame("textField");

	am = new AbstractMessengerPanel(new JChatTabbedPane(), "test") {
			protected void removeCurrentTab() {}
			public void processMessage(String msg) {System.out.print("you typed:"+msg+"\n"); process(msg);}};

	f.getContentPane().add(am, BorderLayout.CENTER);
	f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	f.setSize(500, 300);
	f.setVisible(true);
}

/**
 * Relies on the static am, so it works only after main has assigned it.
 */
private static void process(String msg) {
	am.setText(msg, false, Color.pink, Color.white);
}

/**
 * Only drop does work; the other callbacks accept the default drag behaviour.
 */
private class DropListener implements DropTargetListener {
	public void dragEnter(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void drop(DropTargetDropEvent event) {
		try {
			Transferable t = event.getTransferable();
			// Only file-list transfers are accepted, as copies; every other flavor is rejected.
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				event.acceptDrop(DnDConstants.ACTION_COPY);
				java.util.List filelist = (java.util.List) t.getTransferData(DataFlavor.javaFileListFlavor);

				// The drop is marked complete before sendFile runs, so the drag ends whatever
				// sendFile does.
				event.getDropTargetContext().dropComplete(true);
	
				// Only the first dropped file is used, and only if it is a regular file;
				// directories are ignored.
				if (filelist.size()>0) {
					File file = (File) filelist.get(0);
					if (file.isFile())
						sendFile(file);
				}
			}
			else {
				event.rejectDrop();
			}
		}
		catch (IOException e) {
			// Transfer failures reject the drop instead of propagating.
			event.rejectDrop();
		} catch (UnsupportedFlavorException e) {
			event.rejectDrop();
		}
	}
}

}
