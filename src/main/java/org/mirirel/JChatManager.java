/*
 * Holds the application's settings in one lazily created instance. Building it runs setup, which
 * makes a hidden folder under the user's home directory, prepares a temp folder inside it and
 * loads settings from a file there, or else from a bundled default resource. Getters and setters
 * only touch the in-memory Properties; changes reach disk only when saveProperties rewrites the
 * file chosen by setup. Any setup failure ends the process with status -1.
 */
package org.mirirel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.mirirel.util.Debug;
import org.mirirel.util.FileUtilities;

/**
 * Provide gloabl rtinformation to the application as the properties used by the application.
 * Implementing the Singleton design pattern.
 */
public class JChatManager {
    private static JChatManager instance = null;
    public static final String PROPERTIES_FILENAME = "chat.properties";

    /**
     * Synchronized so that concurrent first calls build only one instance; the first call does all
     * the disk work of setup.
     */
    public static synchronized JChatManager getInstance() {
        if (instance == null) {
            instance = new JChatManager();
        }
        return instance;
    }

    private JChatManager() {
        try {
            setup();
        } catch(IOException e) {
            System.out.println("Failed to initialize the JChat manager [" + e.getMessage() +"]");
            System.exit(-1);
        }
    }

    /**
     * With a home of /home/u this is /home/u/.jchatirc, and TMP_DIR becomes /home/u/.jchatirc/tmp.
     */
    public static final String PROPERTIES_PATH = System.getProperty("user.home") + File.separator + ".jchatirc";
    public static final String TMP_DIR = PROPERTIES_PATH + File.separator + "tmp";

    private File jchatHomeDir = null;
    private File jchatPropertiesFile = null;
    protected Properties props;


    public String getProperty(String key) {
        return props.getProperty(key);
    }


    public String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }


    /**
     * Boolean.valueOf yields true only for "true" in any letter case, so a missing key or a value
     * such as "yes" gives false.
     */
    public boolean getPropertyAsBoolean(String key) {
        return Boolean.valueOf(getProperty(key)).booleanValue();
    }


    public boolean getPropertyAsBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Only an absent key takes the default; a present but unrecognized value still gives
        // false.
        if (value == null) {
            return defaultValue;
        }

        return Boolean.valueOf(value).booleanValue();
    }


    public void setProperty(String key, String value) {
        // Properties rejects a null key or value with a NullPointerException.
        props.setProperty(key, value);
    }


    public void setBooleanProperty(String key, boolean value) {
        props.setProperty(key, String.valueOf(value));
    }


    public File getHomeDirectory() {
        return jchatHomeDir;
    }


    /**
     * Calling it again rebuilds props from disk, which drops any unsaved changes.
     */
    public void setup() throws IOException {
        Debug.debug("Initializing JChat");
        Debug.debug("loading properties");

        props = new Properties();

        jchatHomeDir = new File(PROPERTIES_PATH);
        if (!jchatHomeDir.exists()) {
            // mkdir creates only the last folder, so the user home directory must already exist.
            if (!jchatHomeDir.mkdir()) {
                throw new IOException("Could not create JChat home directory [" + PROPERTIES_PATH + "]");
            }
            else {
                Debug.info("Created JChat home directory [" + PROPERTIES_PATH + "]");
            }
        }
        File tmpf = new File(TMP_DIR);
        if (!tmpf.exists()) {
            tmpf.mkdir();
        } else {
            FileUtilities.deleteContentDir(tmpf);
        }
        InputStream in;
        try {
            jchatPropertiesFile = new File(PROPERTIES_PATH, PROPERTIES_FILENAME);
            // A file of 100 bytes or fewer is ignored: a 40-byte file, for example, makes the
            // bundled defaults load instead, and the next save overwrites it with them.
            if (jchatPropertiesFile.exists() && jchatPropertiesFile.length() > 100) {
                in = new FileInputStream(jchatPropertiesFile);
            }
            else {
                URL url = getClass().getResource("/resources/text/jchat.props");
                in = url.openStream();
            }
            props.load(in);
            in.close();
        } catch (IOException e) {
            Debug.error("Could not load properties", e);
            // The cause goes only to the log; the constructor turns this exception into a process
            // exit.
            throw new IOException("Could not load properties, check log file");
        }
        Debug.debug("Properties loaded with [" + props.keySet().size() + "] entry(ies)");
        Debug.info("JChat initialized");
    }

    public boolean saveProperties()
    {
        try {
            Debug.debug("Saving JChat properties");
            // Opening the stream truncates the file; on failure false is returned and the
            // in-memory values remain.
            FileOutputStream out = new FileOutputStream(jchatPropertiesFile);
            props.store(out, "JChatIRC Properties");
            out.close();
            Debug.info("Saved JChat properties");
            return true;
        } catch (IOException e) {
            Debug.error("Failed to store JChat properties", e);
            return false;
        }
    }
}
