/*
 * Dispatches menu commands: a static table maps each action command string to an integer code, and
 * actionPerformed looks that code up and switches on it. Depending on the code, it opens a dialog
 * on the parent window, prompts for input and writes an IRC command line through parent.writeLine,
 * switches the look and feel, or launches a file. The table is filled once when the class loads
 * and is shared by every instance. setLookAndFeel applies a look and feel, refreshes the component
 * tree and records the choice in the manager's properties.
 */
package org.mirirel.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.mirirel.JChatManager;
import org.mirirel.util.Debug;
import org.mirirel.util.LogWriter;

/**
 * A generic ActionListener for the Menu    <BR>
 *
 */


public class MenuAction extends AbstractAction
{

	private JChat parent;
	/**
	 * Maps each menu action command to an Integer code. The codes are not contiguous: they jump
	 * from 21 to 30.
	 */
	private static HashMap actions = new HashMap();

	/**
	 * Singleton fetched once at class load and shared by all instances.
	 */
	protected static JChatManager manager = JChatManager.getInstance();
	
	private JFileChooser chooser;


	/**
	 * Each key here must equal a menu item's action command, and its code must match a case in
	 * actionPerformed, so a new menu action needs both.
	 */
	static
	{
		actions.put("about",new Integer(1));                   
		actions.put("theme",new Integer(2));          	
	
		actions.put("color",new Integer(3));   
		actions.put("highlight",new Integer(4));   
		
		actions.put("chanfolder",new Integer(5));   
		actions.put("chan",new Integer(6));

		actions.put("preferences",new Integer(7));   
		actions.put("libre",new Integer(8));   
		actions.put("exit",new Integer(9));   
		actions.put("query-user",new Integer(10));
		actions.put("join-channel",new Integer(11));
		actions.put("whois",new Integer(12));
		actions.put("change-nick",new Integer(13));
		actions.put("invite",new Integer(14));
		actions.put("metal-laf",new Integer(15));
		actions.put("windows-laf",new Integer(16));
		actions.put("motif-laf",new Integer(17));
		actions.put("topic",new Integer(18));
		actions.put("connect",new Integer(19));
		actions.put("serverfolder",new Integer(20));
		actions.put("mac-laf",new Integer(21));	
		actions.put("close-tab",new Integer(30));
		actions.put("load-python-script",new Integer(31));
		actions.put("macosx-laf",new Integer(32));
		actions.put("start-rtp",new Integer(33));
		actions.put("open-log",new Integer(34));
		actions.put("open-file",new Integer(35));
	}

	public MenuAction(JChat parent)
	{
        	this.parent = parent;
        	chooser = new JFileChooser();
	}

	public void actionPerformed(ActionEvent e)
	{
			
		String action = e.getActionCommand();
		// A command absent from the table returns before the switch and does nothing.
		Integer cmd = (Integer)actions.get(action);
		int code = 0;

		if(cmd==null)
			return;
		else
			code = cmd.intValue();

		switch(code)
		{
			case 1:
				AboutDialog dlg = new AboutDialog(parent,"About JChatIRC");
				dlg.setVisible(true);
			break;
			
			case 2:
				parent.showThemeDlg();
			break;
			
			case 3:
				// the Color tab
				parent.showPreferenceDlg(2);
			break;
			
			case 4:
				parent.showHightlightDlg();
			break;
			
			case 5:
				parent.showChanFolderDlg();
			break;
			
			case 6:
				Component comp = parent.getSelectedComponent();
				if(comp instanceof Main){
				}
			break;

			case 7:
				parent.showPreferenceDlg();
			break;
						
			case 9:
				parent.stop();
				// System.exit does not return, so parent.stop must come first; the break after it
				// is never reached.
				System.exit(0);
			break;

			case 10:
				// The input dialog returns null when cancelled; a null or empty nick adds no
				// panel, and a panel is only added when the selected tab is a Main.
				String nick = JOptionPane.showInputDialog(parent,
															"Enter nickname:",
															"Input request",
														  	JOptionPane.QUESTION_MESSAGE);

				comp = parent.getSelectedComponent();			
				if(nick!=null && (!nick.equals("")))
					if(comp instanceof Main)
						((Main)comp).addPrivatePanel(nick,true);
			break;
			
			case 11:
				String chan = JOptionPane.showInputDialog(parent,
															"Enter channel:",
															"Input request",
															JOptionPane.QUESTION_MESSAGE );

				// The text is sent as typed, e.g. "#java" gives "JOIN #java"; no '#' is added.
				if(chan!=null && (!chan.equals("")))
					parent.writeLine("JOIN "+chan);

			break;
			
			case 12:
				nick = JOptionPane.showInputDialog(parent,
														"Enter nickname:",
														"Input request",
														JOptionPane.QUESTION_MESSAGE);
	
				if(nick!=null && (!nick.equals("")))
					parent.writeLine("WHOIS "+nick);
      
      	break;
      
		case 13:
				if(action.equals("change-nick")){
				nick = JOptionPane.showInputDialog(parent,
															"Enter new nick:",
															"Input request",
														  	JOptionPane.QUESTION_MESSAGE);
														  	
				// The local user's nick is set right after the NICK line is written.
				if(nick!=null && (!nick.equals(""))){
					parent.writeLine("NICK "+nick);
					parent.getUser().setNick(nick);
				}
				}

      	break;

		case 14:
				String nick_chan = JOptionPane.showInputDialog(parent,
															"Enter nickname and channel:",
															"Input request",
															JOptionPane.QUESTION_MESSAGE);
			
				// The whole input follows INVITE, e.g. "bob #java" gives "INVITE bob #java", so
				// both must be typed in that order.
				if(nick_chan!=null && (!nick_chan.equals("")))
					parent.writeLine("INVITE "+nick_chan);
      
      	break;
      	
      	case 15:
      		// Each look-and-feel case passes a short key that JChat.getLookAndFeel turns into the
      		// name UIManager needs.
      		setLookAndFeel("metal");	
		break;
		
		case 16:
			setLookAndFeel("windows");
		break;
		
		case 17:
			setLookAndFeel("motif");
		break;

		case 21:
			setLookAndFeel("mac");
		break;
	
		case 32:
			setLookAndFeel("macosx");
		break;
		
		case 18:

			comp = parent.getSelectedComponent();
			if(comp instanceof Main)
			{
				// Only channel tabs, whose name starts with '#', get a TOPIC line, e.g. tab
				// "#java" and text "hi" give "TOPIC #java :hi". An empty entry is not null, so it
				// sends "TOPIC #java :", which in IRC clears the topic.
				String topic = JOptionPane.showInputDialog(parent,
															"EnterTopic:",
															"Input request",
															JOptionPane.QUESTION_MESSAGE);

				if(topic!=null){
					String nm = ((Main)comp).getSelectedTab().getName();
					if(nm.charAt(0)=='#')
						parent.writeLine("TOPIC "+nm+" :"+topic);
			
				}
			}
			
		break;

		case 20:
			parent.showServerFolderDlg();
    	break;

		case 30:
			parent.removeCurrentTab();
		break;
		
		case 34:{
			JChat.launchFile(LogWriter.LOG_DIR);
		}
		break;
		
		case 35:{
			JChat.launchFile(JChatManager.PROPERTIES_PATH);
		}
		break;

		}
	}
	
	/**
	 * UIManager only affects components created later, so the existing tree is refreshed
	 * explicitly. In an applet only the content pane is refreshed, otherwise the whole parent
	 * window. The properties are set only after the switch succeeds; a failure is logged and
	 * leaves them unchanged. Nothing here calls saveProperties.
	 */
	public void setLookAndFeel(String laf)
	{
		try{
			UIManager.setLookAndFeel(JChat.getLookAndFeel(laf));
			if(JChat.isApplet())
				SwingUtilities.updateComponentTreeUI(parent.getContentPane());
			else{
				SwingUtilities.updateComponentTreeUI(parent);	
			}
			manager.setProperty("laf.value",laf);
			manager.setProperty("theme.value","");
		}catch(Exception ex){
			Debug.error("Failed to load L&F ["+laf+"]",ex);
		}
	}

}
