/*
 * Main client window: a frame whose tabbed pane holds server connections and a log tab, with a
 * toolbar and an XML-built menu bar whose actions all go to one MenuAction listener. The
 * constructor reads the saved font and color from the shared JChatManager properties, builds the
 * dialogs and compiles the highlight keyword pattern. Outside applet mode it also loads plugins
 * and BeanShell scripts. Static members hold process-wide state: sound bytes, the current font,
 * the smiley set, resource bundles and the applet used by showURL. The window listener callbacks
 * track iconified and active state, which notifyMsg and hasFocus read. Closing the window runs
 * stop, which closes every entry in servers, saves properties and folders and unloads plugins,
 * then exits the VM.
 */
package org.mirirel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.ComponentInputMap;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTheme;

import jerry.swing.GUIUtilities;

import org.apache.regexp.RE;
import org.mirirel.JChatManager;
import org.mirirel.messenger.JChatTab;
import org.mirirel.plugin.Plugin;
import org.mirirel.plugin.PluginLoader;
import org.mirirel.re.REUtilities;
import org.mirirel.script.bsh.BSHManager;
import org.mirirel.util.BrowserControl;
import org.mirirel.util.Debug;
import org.mirirel.util.Smiley;
import org.mirirel.util.User;
import org.mirirel.xml.XMLMenuBar;

/**
 * The main JChat window
 */
public class JChat
  extends JFrame
  implements WindowListener
{
	// GLOBAL CONST
	public static String VERSION = "2.6.5";
	public static String BUILD_VERSION = "02.06.03.00";
	public final static Font FONT = new Font("Verdana", Font.BOLD, 12);
	public static Font font = FONT;
	public static String DEFAULT_CMD_LINE =
		(System.getProperty("os.name").startsWith("Windows")
									? "explorer"
									: "mozilla");
	/**
	 * The Windows value carries a trailing space, which launchTextFile trims because exec takes
	 * each array element exactly as given.
	 */
	public static String DEFAULT_LAUNCH_FILE_CMD =
		(System.getProperty("os.name").startsWith("Windows")
													? "notepad "
													: "mozilla");
	/**
	 * Resolved against the working directory at class load, so it moves with the directory the
	 * program is started from.
	 */
	public static String PLUGIN_DIRECTORY =
		System.getProperty("user.dir") + "/plugins";
	public static String SCRIPT_DIRECTORY =
		System.getProperty("user.dir") + "/scripts";
	/**
	 * Depends on JChatManager.PROPERTIES_PATH already being set when this class initializes.
	 */
	public static String HOME_SCRIPT_DIRECTORY =
		JChatManager.PROPERTIES_PATH + File.separator + "scripts";
	public static String BSH_CMD_PATH = "/resources/bsh";
	/**
	 * Property key for the color index, parsed as an int in the constructor with 0 as the
	 * fallback.
	 */
	public final static String COLOR_PROPERTY =
		"color.value";
	public final static String BROWSER_CMDLINE_PROPERTY =
		"browser.cmdline.value";
	public final static String SMILEY_PACK_PROPERTY =
		"smiley.pack.value";
	/**
	 * notifyMsg reads this key to decide whether to show the popup event viewer.
	 */
	public final static String NOTIFY_ENABLED_PROPERTY =
		"popup.value";
	/**
	 * notifyMsg reads this key with a default of false; when true it restores an iconified window.
	 */
	public final static String BLINK_ENABLED_PROPERTY =
		"blink.value";
	public final static String SOUND_ENABLED_PROPERTY =
		"sound.enable.value";
	public final static String SMILEY_BUTTON_ENABLED =
		"smiley.button.value";
	public final static String SMILEY_BUTTON_TITLED =
		"smiley.titled.value";
	public final static String SMILEY_ENABLED_PROPERTY =
		"smiley.enable.value";
	public final static String BLACK_AND_WHITE_PROPERTY =
		"baw.value";

	// OS
	public static final String OS = System.getProperty("os.name");
	public final static String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
	public final static String MOTIF =
		"com.sun.java.swing.plaf.motif.MotifLookAndFeel";
	public final static String WINDOWS =
		"com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
	public final static String MAC = "javax.swing.plaf.mac.MacLookAndFeel";
	public final static String MACOSX = "apple.laf.AquaLookAndFeel";

	// NOTIFY CONSTANTE
	public final static int NOTIFY_MSG_TYPE = 0;
	public final static int NOTIFY_EVENT_TYPE = 1;

	// GLOBAL VARIABLE
	protected static JChatManager manager = JChatManager.getInstance();
	/**
	 * Maps a sound key to the whole sound file's bytes, read once so that each play builds a new
	 * clip from memory.
	 */
	private static HashMap sounds = new HashMap();
	private boolean isIconified = false;
	private boolean isWindowActivated = true;
	/**
	 * Starts true and is set by the window listener callbacks: true after iconify or deactivate,
	 * false after deiconify or activate.
	 */
	private boolean needToNotify = true;
	/**
	 * Created lazily by log() and cleared by removeCurrentTab when its tab is closed, so the next
	 * message builds a new one.
	 */
	private LogArea log;
	private boolean connect = false;
	private boolean wasDisconnected = false;
	private JPopupMenu popup;
	private PluginLoader pluginLoader;
	private static Smiley smiley;
	private boolean keyWordsEnable = false;
	private TooltipEventViewer eventViewer;
	private URL menuFile =
		JChat.class.getResource(
			"/resources/text/menu.xml");
	/**
	 * Holds the tabs added through createIRCConnection and addTab, in order; stopAll walks it on
	 * shutdown.
	 */
	private Vector servers;
	private HashMap ignore;
	private static JApplet applet;
	private static HashMap lookAndFeel;
	/**
	 * Built by updateHightlightList; it keeps its last compiled value when the list empties or
	 * fails, and isKeyWordsEnable tells whether it matches the current list.
	 */
	private RE kwRE;
	private Thread runner = null;
	private int port;
	private int selectedColorIndex;
	private String nick;
	private String channel;
	private String reponse;
	private String host;
	private User user;
	private JTabbedPane serversPane;
	private XMLMenuBar menu;
	private OptionDlg dlg;

	// IMPORTANTE GLOBAL VARIABLE
	protected PreferenceDialog preference;
	private HightlightDialog hightlightDialog;
	/**
	 * Both bundles load during class initialization, so a missing bundle makes the class itself
	 * fail to initialize.
	 */
	private static ResourceBundle lang =
		ResourceBundle.getBundle("resources/text/jchatirc");
	private static ResourceBundle langMenu =
		ResourceBundle.getBundle("resources/text/menubar");

	// JCHAT OBJECT
	private ChanFolder chanFolder;
	private ServerFolder serverFolder;
	private MenuAction listener;
	private ComponentInputMap im;
	/**
	 * Static, so the flag from the most recently built frame applies to every caller of
	 * isApplet().
	 */
	private static boolean isApplet = false;

	/**
	 * Creates the jchat window
	 */
	public JChat(User user, boolean isApplet)
	{
		super("JChatIRC " + VERSION);
		this.user = user;
		// Set before anything else because the plugin and script loading at the end of the
		// constructor depend on it.
		JChat.isApplet = isApplet;
		servers = new Vector();
		listener = new MenuAction(this);
		eventViewer = new TooltipEventViewer(this);

		// Assign sound
		addSound(
			"msg.come",
			getClass().getResource("/resources/sounds/new.wav"));
		addSound(
			"user.come",
			getClass().getResource("/resources/sounds/alert.wav"));

		// adds all menu items
		menu = new XMLMenuBar(listener, menuFile, langMenu);
		setJMenuBar(menu);
		// Replaces the static font with the saved one, so later setFont calls and saveFont use it.
		font = getSavedFont();
		menu.setFont(font);
		if (!OS.startsWith("Windows"))
		{
			menu.disabledMenuItem("windows-laf");
		}
		if (!OS.startsWith("Mac"))
		{
			menu.disabledMenuItem("macosx-laf");
		}
		else
		{
			// On Mac this asks the runtime to show the menu bar at the top of the screen.
			System.setProperty("com.apple.macos.useScreenMenuBar", "true");
		}

		// read selected color
		try
		{
			// A missing or non-numeric property throws NumberFormatException, which falls back to
			// index 0.
			selectedColorIndex =
				Integer.parseInt(manager.getProperty(COLOR_PROPERTY));
		}
		catch (Exception exc)
		{
			selectedColorIndex = 0;
		}

		// main window
		serversPane = createTabbedPane();

		// Content pane
		getContentPane().add(createToolBar(), BorderLayout.NORTH);
		getContentPane().add(serversPane, BorderLayout.CENTER);
		addWindowListener(this);
		// Size is set before centering because centering uses the current size.
		setSize(870, 500);
		GUIUtilities.centerComponent(this);

		// create important dialog
		hightlightDialog = new HightlightDialog(this);
		preference = new PreferenceDialog(this);
		serverFolder = new ServerFolder(this);

		// update hightlight data
		updateHightlightList();

		// perform last save before vm exits
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
		{
			public void run()
			{
				// Save Preferences before leaving
				manager.saveProperties();
				// Saves customized ChanFolder
				if (chanFolder != null)
				{
					chanFolder.save();
				}
			}
		}));
		// Plugin and script loading read and create local directories, so applet mode skips them.
		if (!isApplet)
		{
			initPlugins();
			loadScript(SCRIPT_DIRECTORY);
			loadScript(HOME_SCRIPT_DIRECTORY);
		}
	}

	public JChat(User user)
	{
		this(user, false);
	}
	
	/**
	 * Builds the option dialog on first use and reuses it; does nothing in applet mode.
	 */
	public void showThemeDlg()
	{
		if(!isApplet())
		{
			if(dlg==null) {
				dlg=new OptionDlg(this);
			}
			dlg.setVisible(true);
		}
	}
	
	public static boolean isApplet()
	{
		return isApplet;
	}
	
	/**
	 * True only when comp is itself a tab of the pane, not a component nested inside one.
	 */
	public boolean contains(Component comp)
	{
		return (serversPane.indexOfComponent(comp) != -1);
	}

	public PreferenceDialog getPreferenceDialog()
	{
		return preference;
	}

	public void showHightlightDlg()
	{
		hightlightDialog.setVisible(true);
	}

	public HightlightDialog getHightlightDlg()
	{
		return hightlightDialog;
	}

	/**
	 * Created on first show, so the shutdown hook and stop() save it only once it exists.
	 */
	public void showChanFolderDlg()
	{
		if (chanFolder == null)
		{
			chanFolder = new ChanFolder(this);
		}
		chanFolder.setVisible(true);
	}

	public void showServerFolderDlg()
	{
		serverFolder.setVisible(true);
	}

	public void showPreferenceDlg()
	{
		preference.setVisible(true);
	}

	public void showPreferenceDlg(int tab)
	{
		preference.setVisible(tab);
	}

	/**
	 * Adds the connection's tab first, then starts it, and returns the started connection.
	 */
	public Main connect(String server, int port)
	{
		Main serverConnexion = createIRCConnection(server, port);
		serverConnexion.start();
		return serverConnexion;
	}

	/**
	 * Registers the tab in both the pane and servers and selects it, but does not start it.
	 */
	public Main createIRCConnection(String server, int port)
	{
		Main serverConnexion = new Main(this, server, port);
		serversPane.addTab(server, serverConnexion);
		servers.addElement(serverConnexion);
		serversPane.setSelectedComponent(serverConnexion);
		return serverConnexion;
	}

	/**
	 * Does nothing when the selected tab is not a connection, as on the log tab.
	 */
	public void writeLine(String line)
	{
		Main selectedMain = getSelectedMain();
		if (selectedMain != null)
		{
			selectedMain.writeLine(line);
		}
	}

	public Main getSelectedMain()
	{
		// null on the log tab, which is no connection
		return serversPane.getSelectedComponent() instanceof Main ? (Main) serversPane.getSelectedComponent() : null;
	}

	public Component getSelectedComponent()
	{
		return serversPane.getSelectedComponent();
	}
	
	public void setSelectedComponent(Component c){
		serversPane.setSelectedComponent(c);
	}

	public XMLMenuBar getMenu()
	{
		return menu;
	}

	public void setSelectedColorIndex(int i)
	{
		selectedColorIndex = i;
	}

	public int getSelectedColorIndex()
	{
		return selectedColorIndex;
	}

	/**
	 * Only the first character is tested, so an empty name throws StringIndexOutOfBoundsException.
	 */
	public boolean isChannel(String name)
	{
		return (name.charAt(0) == '#');
	}

	/**
	 * kwRE stays null until a non-empty highlight list has compiled, so isKeyWordsEnable reports
	 * whether this may be called.
	 */
	public boolean containsKeyWords(String message)
	{
		return kwRE.match(message);
	}

	public RE getKeyWordsRE()
	{
		return kwRE;
	}

	public ActionListener getListener()
	{
		return listener;
	}

	public static Font getGlobalFont()
	{
		return font;
	}

	public static void setGlobalFont(Font f)
	{
		font = f;
	}

	public static void setApplet(JApplet applet_)
	{
		applet = applet_;
	}

	public User getUser()
	{
		return user;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	/**
	 * Replaces any bytes already stored under the key; on a read failure the trace is printed and
	 * the map is left unchanged.
	 */
	public static void addSound(String key, URL url)
	{
		try
		{
			sounds.put(key, readBytes(url));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void removeSound(String key)
	{
		sounds.remove(key);
	}

	/**
	 * Reads the whole stream into memory in 8 KB chunks. For a 20000-byte file the reads return
	 * 8192, 8192, 3616 and then -1. The stream is closed in finally even when a read fails.
	 */
	private static synchronized byte[] readBytes(URL url) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int read;
		InputStream in = url.openStream();
		try
		{
			while ((read = in.read(buf)) > 0)
			{
				bos.write(buf, 0, read);
			}
		}
		finally
		{
			in.close();
		}
		return bos.toByteArray();
	}

	/**
	 * Returns silently when the playsounds property is off or the key has no bytes, and swallows
	 * any audio error so a missing device never reaches the caller.
	 */
	public static synchronized void playSound(String key)
	{
		if (!manager.getPropertyAsBoolean("playsounds.value"))
		{
			return;
		}
		byte[] dat = (byte[]) sounds.get(key);
		if (dat == null)
		{
			return;
		}
		try
		{
			AudioInputStream ais =
				AudioSystem.getAudioInputStream(new ByteArrayInputStream(dat));
			AudioFormat format = ais.getFormat();
			// The buffer size is frames times frame size; for example, 22050 frames of 2-byte mono
			// audio give 44100 bytes.
			DataLine.Info info =
				new DataLine.Info(
					Clip.class,
					ais.getFormat(),
					((int) ais.getFrameLength() * format.getFrameSize()));
			Clip clip = (Clip) AudioSystem.getLine(info);
			// The line is closed once the sound has played.
			clip.addLineListener(new LineListener()
			{
				public void update(LineEvent event)
				{
					if (event.getType() == LineEvent.Type.STOP)
						event.getLine().close();
				}
			});
			clip.open(ais);
			clip.start();
		}
		catch (Exception e)
		{
			/* Ignore */
		}
	}

	/**
	 * Literal, non-regex replacement, scanning left to right without overlap. For "aaa" with "aa"
	 * replaced by "b": a match at 0 appends "" and "b", the search resumes at 2, finds nothing,
	 * then appends "a", giving "ba".
	 */
	public String replaceAll(String aInput, String aOldPattern, String aNewPattern)
	{
		StringBuffer result = new StringBuffer();
		int startIdx = 0;
		int idxOld = 0;
		while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0)
		{
			// grab a part of aInput which does not include aOldPattern
			result.append(aInput.substring(startIdx, idxOld));
			// add aNewPattern to take place of aOldPattern
			result.append(aNewPattern);
			// reset the startIdx to just after the current match, to see
			// if there are any further matches
			startIdx = idxOld + aOldPattern.length();
		}
		// the final chunk will go to the end of aInput
		result.append(aInput.substring(startIdx));
		return result.toString();
	}

	/**
	 * create the mainWindow
	 */
	private JTabbedPane createTabbedPane()
	{
		// Also builds the close and reconnect popup shared by showPopup; both items act on
		// whichever tab is selected.
		JTabbedPane serversPane = new JChatTabbedPane();
		popup = new JPopupMenu();

		JMenuItem closeItem =
			new JMenuItem(JChat.getBundleString("jchat.close"));
		closeItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeCurrentTab();
			}
		});
		JMenuItem reconnectItem =
			new JMenuItem(JChat.getBundleString("jchat.reconnect"));
		reconnectItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reconnectCurrentTab();
			}
		});

		popup.add(closeItem);
		popup.addSeparator();
		popup.add(reconnectItem);
		serversPane.setFont(FONT);
		serversPane.setTabPlacement(JTabbedPane.BOTTOM);
		serversPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				// Reads the right button from the event's modifier mask, so a right click opens
				// the popup at the click offset.
				if ((me.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					showPopup(me.getX(), me.getY());
				}
			}
		});

		return serversPane;
	}

	/**
	 * Like createIRCConnection for any component; stopAll casts every servers entry to JChatTab,
	 * so tabs added here are expected to be JChatTab.
	 */
	public void addTab(String title, Component aTab)
	{
		serversPane.addTab(title, aTab);
		servers.addElement(aTab);
		serversPane.setSelectedComponent(aTab);
	}

	final void showPopup(int x, int y)
	{
		popup.show(getContentPane(), x, y);
	}

	private void initIgnoreList()
	{
		int size = 0;
		try
		{
			size =
				Integer.parseInt(manager.getProperty("nb.ignore.element","0"));
		}
		catch (Exception e)
		{
			size = 0;
		}
		for (int i = 0; i < size; i++)
		{
			String element = manager.getProperty("jchat.ignore.element" + i);
			if (element != null && !element.equals(""))
			{
				ignore.put(element.toLowerCase(), element);
			}
		}
	}

	private void saveIgnoreList()
	{
		Vector values = new Vector(ignore.values());
		int cpt = 0;
		for (; cpt < values.size(); cpt++)
		{
			manager.setProperty("jchat.ignore.element" + cpt, values.get(cpt).toString());
		}
		manager.setProperty("nb.ignore.element", String.valueOf(cpt));
	}

	/**
	 * Connections are closed before anything is saved. saveFont must run before saveProperties, or
	 * the font keys would not be in the written file.
	 */
	public void stop()
	{
		stopAll();
		manager.setProperty("customize.popmenu.value", "");
		saveFont();
		manager.saveProperties();
		serverFolder.save();
		if (chanFolder != null)
		{
			chanFolder.save();
		}
		if (pluginLoader != null)
		{
			pluginLoader.unload();
		}
	}

	/**
	 * Connection tabs are closed before removal. The log tab is a scroll pane wrapping log,
	 * recognized by containing it, and nulling log makes the next message create a new tab.
	 */
	public void removeCurrentTab()
	{
		Component comp = serversPane.getSelectedComponent();
		if (comp != null)
		{
			// The log tab is no connection: it is removed, and the next message opens it again.
			if (comp instanceof JChatTab)
				((JChatTab) comp).close();
			else if (log != null && SwingUtilities.isDescendingFrom(log, comp))
				log = null;
			serversPane.remove(comp);
			servers.remove(comp);
		}
	}

	/**
	 * Only connection tabs can reconnect; other tabs ignore the request.
	 */
	public void reconnectCurrentTab()
	{
		Component comp = serversPane.getSelectedComponent();
		if (comp instanceof JChatTab)
		{
			((JChatTab) comp).reconnect();
		}
	}

	protected void stopAll()
	{
		for (int i = 0; i < servers.size(); i++)
		{
			((JChatTab) servers.get(i)).close();
		}
	}

	/**
	 * Null until initPlugins has loaded plugins from an existing directory.
	 */
	public Object[] getPlugins()
	{
		return plugins;
	}

	public File getPluginDirectory()
	{
		return pluginDirectory;
	}

	private Object[] plugins = null;
	private File pluginDirectory;

	/**
	 * Plugin support 
	 */
	private void initPlugins()
	{
		pluginDirectory = new File(PLUGIN_DIRECTORY);
		if (!pluginDirectory.exists())
		{
			pluginDirectory.mkdir();
			return;
		}
		if (pluginDirectory.isDirectory())
		{
			pluginLoader = new PluginLoader(pluginDirectory, this);
			pluginLoader.load();
			plugins = pluginLoader.getPlugins();
			if (plugins != null)
			{
				for (int i = 0; i < plugins.length; i++)
				{
					Plugin plugin = (Plugin) plugins[i];
					plugin.initMenu(menu);
					plugin.createOption(preference);
				}
			}
		}
	}

	/**
	 * Like initPlugins, it creates a missing directory and returns. Only plain files ending in
	 * ".bsh" are run, and a failing script is printed while the rest still load.
	 */
	private void loadScript(String dir)
	{
		File scriptDirectory = new File(dir);
		if (!scriptDirectory.exists())
		{
			scriptDirectory.mkdir();
			return;
		}
		if (scriptDirectory.isDirectory())
		{
			File[] bshFiles = scriptDirectory.listFiles(new FileFilter()
			{
				public boolean accept(File file)
				{
					return file.isFile() && file.getName().endsWith(".bsh");
				}
			});

			for (int i = 0; i < bshFiles.length; i++)
			{
				BSHManager bsh = BSHManager.getInstance(this);
				try
				{
					System.out.println("loading " + bshFiles[i].getName() + "...");
					bsh.runScript(bshFiles[i].getAbsolutePath());
				}
				catch (Exception e)
				{
					System.err.println(e);
				}
			}
		}
	}

	/**
	 * Return the language string for the given string
	 */
	public static String getBundleString(String s, Object[] a)
	{
		return MessageFormat.format(lang.getString(s), a);
	}

	/**
	 * Return the language string for the given string
	 */
	public static String getBundleString(String s)
	{
		return lang.getString(s);
	}

	public static boolean launchFile(String path)
	{
		try
		{
			Runtime.getRuntime().exec(
				new String[] {DEFAULT_CMD_LINE, "file://" + path});
			return true;
		}
		catch (Exception ew)
		{
			System.out.print(ew + "\n");
			return false;
		}
	}

	/**
	 * The log tab is added to the pane but not to servers, so stopAll never closes it.
	 */
	public void log(String msg)
	{
		if (log == null)
		{
			log = new LogArea();
			serversPane.addTab("log", new JScrollPane(log));
		}
		log.append(msg, false);
	}

	/**
	 * Runs the configured command with the path as a separate argument, so spaces in the path stay
	 * within one argument.
	 */
	public static boolean launchTextFile(String path)
	{
		try
		{
			Runtime.getRuntime().exec(
				new String[] {DEFAULT_LAUNCH_FILE_CMD.trim(), path});
			return true;
		}
		catch (Exception ew)
		{
			System.out.print(ew + "\n");
			return false;
		}
	}

	/**
	 * @return Font
	 */
	private Font getSavedFont()
	{
		// Missing keys default to size 12, plain style and the default family; any parse error
		// returns FONT instead, which is bold.
		try
		{
			int size = Integer.parseInt(manager.getProperty("font.size", "12"));
			int type = Integer.parseInt(manager.getProperty("font.type", String.valueOf(Font.PLAIN)));
			String family = manager.getProperty("font.family", "Verdana");
			return new Font(family, type, size);
		}
		catch (Exception e)
		{
			return FONT;
		}
	}

	/**
	 * Writes the static font, which setGlobalFont may have changed since startup.
	 */
	private void saveFont()
	{
		manager.setProperty("font.size", font.getSize() + "");
		manager.setProperty("font.type", font.getStyle() + "");
		manager.setProperty("font.family", font.getFamily());
	}

	/**
	 * Each button's action command goes to the shared MenuAction listener, which dispatches on
	 * that string.
	 */
	private JToolBar createToolBar()
	{
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(
			createButton(
				new ImageIcon(JChat.class.getResource(
					"/resources/images/connect2.gif")),
				JChat.getBundleString("jchat.serverfolder.display"),
				"serverfolder"));
		tb.add(
			createButton(
				new ImageIcon(JChat.class.getResource(
					"/resources/images/color.gif")),
				JChat.getBundleString("jchat.color.choice"),
				"color"));
		tb.add(
			createButton(
				new ImageIcon(JChat.class.getResource("/resources/images/hight.gif")),
				JChat.getBundleString("jchat.keyword"),
				"highlight"));
		tb.add(
				createButton(
					new ImageIcon(JChat.class.getResource("/resources/images/chan.gif")),
					JChat.getBundleString("jchat.chan.list"),
					"chanfolder"));
		tb.add(
				createButton(
					new ImageIcon(JChat.class.getResource("/resources/images/pref.gif")),
					JChat.getBundleString("jchat.preferences"),
					"preferences"));
	return tb;		
			
	}

	private JButton createButton(ImageIcon icon, String desc, String action)
	{
		JButton bt = new JButton(icon);
		bt.setActionCommand(action);
		bt.addActionListener(listener);
		bt.setToolTipText(desc);
		return bt;
	}

	// convert List to Regular Expression
	public void updateHightlightList()
	{
		keyWordsEnable = false;
		synchronized (hightlightDialog)
		{
			if (!hightlightDialog.isEmpty())
			{
				try
				{
					kwRE = new RE(REUtilities.getRE(hightlightDialog.getList()));
					keyWordsEnable = true;
				}
				catch (Exception exc)
				{
					keyWordsEnable = false;
					Debug.error("Failed to init RE", exc);
				}
			}
		}
	}

	/**
	 * Picks one of three routes: the applet context in a new window, the default browser helper
	 * when no command is configured, or the configured command with the URL as its one argument.
	 * Only the last route reports failures to the user.
	 */
	public static void showURL(String url)
	{
		String path = manager.getProperty(BROWSER_CMDLINE_PROPERTY, "");

		if (applet != null)
		{
			try
			{
				applet.getAppletContext().showDocument(new URL(url), "_blank");
			}
			catch (Exception e)
			{
			}
		}
		else if (path.equals(""))
		{
			BrowserControl.displayURL(url);
		}
		else
		{
			try
			{
				String[] cmd = new String[2];
				cmd[0] = path;
				cmd[1] = url;
				Runtime.getRuntime().exec(cmd);
			}
			catch (Exception e)
			{
				Debug.error("Failed to show URL [" + url + "]", e);
				// display messageBox for error
				JOptionPane.showMessageDialog(
					new JLabel(),
					"an error occurred ,please see \"preference => advenced\" for more information",
					"Error",
					JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	public static Smiley getSmiley()
	{
		return smiley;
	}
	
	public static void setSmiley(Smiley s)
	{
		smiley = s;
	}

	public boolean isKeyWordsEnable()
	{
		return keyWordsEnable;
	}

	/**
	 * Marks a tab other than the selected one in red; a selected or unknown component is left
	 * unchanged.
	 */
	public void play(Component source)
	{
		int index = serversPane.indexOfComponent(source);
		if (index != -1 && index != serversPane.getSelectedIndex())
		{
			serversPane.setForegroundAt(index, Color.red);
		}
	}

	/**
	 * With flag true the tab turns blue instead; with flag false it follows the red rule.
	 */
	public void play(Component source, boolean flag)
	{
		if (flag)
		{
			int index = serversPane.indexOfComponent(source);
			if (index != -1 && index != serversPane.getSelectedIndex())
			{
				serversPane.setForegroundAt(index, Color.blue);
			}
		}
		else
		{
			play(source);
		}
	}

	/**
	 * The theme is set before the look and feel so that Metal picks it up. The preference dialog
	 * is a separate window and needs its own tree update.
	 */
	public void setTheme(MetalTheme theme)
	{
		MetalLookAndFeel.setCurrentTheme(theme);
		try
		{
			UIManager.setLookAndFeel(METAL);
			manager.setProperty("laf.value", "metal");
			manager.setProperty("theme.value", "");
		}
		catch (Exception e)
		{
		}
		SwingUtilities.updateComponentTreeUI(this);
		SwingUtilities.updateComponentTreeUI(preference);
	}

	/**
	 * The popup appears only while the window is iconified or deactivated and notifications are
	 * enabled; blinking is off unless its property is set.
	 */
	public void notifyMsg(String msg)
	{
		if (needToNotify && manager.getPropertyAsBoolean(JChat.NOTIFY_ENABLED_PROPERTY))
		{
			eventViewer.setVisible(msg);
		}
		if (manager.getPropertyAsBoolean(JChat.BLINK_ENABLED_PROPERTY,false))
		{
			makeBlink();
		}
	}

	/**
	 * Restores the window only when it is iconified; otherwise it does nothing.
	 */
	public void makeBlink()
	{
		if (isIconified)
		{
			setState(Frame.NORMAL);
			show();
		}
	}

	/**
	 * Unlike the one-argument form, this checks hasFocus() rather than needToNotify.
	 */
	public void notifyMsg(String msg, int type, Component source, String title)
	{
		if (!hasFocus()
			&& manager.getPropertyAsBoolean(JChat.NOTIFY_ENABLED_PROPERTY))
		{
			eventViewer.setVisible(msg);
		}
	}

	/**
	 * Overrides Component.hasFocus to mean window-level focus: not iconified, activated and
	 * showing.
	 */
	public boolean hasFocus()
	{
		return !isIconified && isWindowActivated && isShowing();
	}

	public void windowIconified(WindowEvent e)
	{
		needToNotify = true;
		isIconified = true;
	}

	public void windowDeiconified(WindowEvent e)
	{
		needToNotify = false;
		isIconified = false;
	}

	public void windowActivated(WindowEvent e)
	{
		needToNotify = false;
		isWindowActivated = true;
	}

	public void windowDeactivated(WindowEvent e)
	{
		needToNotify = true;
		isWindowActivated = false;
	}

	/**
	 * An unknown name yields the string "null", because String.valueOf turns the missing value
	 * into that text.
	 */
	public static String getLookAndFeel(String desc)
	{
		return String.valueOf(lookAndFeel.get(desc));
	}

	public String getVersion()
	{
		return VERSION;
	}

	/**
	 * Closing the window always runs the full stop and exit sequence.
	 */
	public void windowClosing(WindowEvent e)
	{
		exit();
	}

	public void exit()
	{
		stop();
		System.exit(0);
	}

	public void windowClosed(WindowEvent e)
	{}

	public void windowOpened(WindowEvent e)
	{}

	public static void main(String[] args)
	{
	}
	
	/**
	 * Maps short look-and-feel names to class names for getLookAndFeel, and loads the smiley set
	 * once at class initialization.
	 */
	static
	{
		lookAndFeel = new HashMap(3);
		lookAndFeel.put("windows", WINDOWS);
		lookAndFeel.put("metal", METAL);
		lookAndFeel.put("motif", MOTIF);
		lookAndFeel.put("mac", MAC);
		lookAndFeel.put("macosx", MACOSX);
		smiley =
			new Smiley(JChat.class.getResource("/resources/text/smiley.properties"), "/resources/smileys/");
	}
}
