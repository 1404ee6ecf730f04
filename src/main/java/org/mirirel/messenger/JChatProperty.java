/*
 * Keeps one lazily created, process-wide Properties table for a plugin. setup must run first,
 * since props is null until then; it loads the plugin's file from the user's plugin directory or,
 * when that file does not exist yet, a bundled resource. Getters read that table, and save writes
 * it back to the plugin's file.
 */
package org.mirirel.messenger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.mirirel.plugin.Plugin;

public class JChatProperty {

  private static JChatProperty instance = null;

  public synchronized static JChatProperty getInstance() {

    if (instance == null) {
        instance = new JChatProperty();
    }

    return instance;
  }

  private JChatProperty() { }
  
  /**
   * Plugin settings live under ".jchatirc/plugins" in the user's home directory.
   */
  public static final String PROPERTIES_PATH =
  	System.getProperty("user.home") + File.separator +
  	".jchatirc" + File.separator + "plugins";

  private File jchatPluginDir = null;
  
  private File jchatPropertiesFile = null;
  
  protected Properties props;


  public String getProperty(String key) {
    return props.getProperty(key);
  }


  public String getProperty(String key, String defaultValue) {
    return props.getProperty(key, defaultValue);
  }


  public boolean getPropertyAsBoolean(String key) {
    // A missing key or any value other than "true", ignoring case, gives false.
    return new Boolean(getProperty(key)).booleanValue();
  }

  /**
   * Only a missing key gives the default; a present value that is not "true" gives false.
   */
  public boolean getPropertyAsBoolean(String key, boolean defaultValue) {
    String value = getProperty(key);
    if (value == null)
      return defaultValue;

    return new Boolean(value).booleanValue();
  }


  public void setProperty(String key, String value) {
    props.setProperty(key, value);
  }

  public void setBooleanProperty(String key, boolean value) {
    props.setProperty(key, String.valueOf(value));
  }
  
  public File getPluginDirectory() {
  	return this.jchatPluginDir;
  }
  
  public void setup(String url, Plugin plugin) throws IOException {
  	
  	props = new Properties();
  	
  	jchatPluginDir = new File(PROPERTIES_PATH);
  	
  	try {
		// mkdir creates only the last directory, so ".jchatirc" must already exist.
		if (!jchatPluginDir.exists() && !jchatPluginDir.mkdir())
		    throw new IOException("Could not create JChat home directory [" + PROPERTIES_PATH + "]");
		
		jchatPropertiesFile = new File(PROPERTIES_PATH, plugin.getName().concat(".properties"));
		
		InputStream in;
		// The user's saved file takes precedence over the bundled default.
		if (jchatPropertiesFile.exists())
		    in = new FileInputStream(jchatPropertiesFile);
		else
		    in = plugin.getClass().getResource(url).openStream();
		props.load(in);
		in.close();
    } catch (IOException e) {
    	// The original cause is replaced by a generic message.
    	throw new IOException("Could not load properties, check log file");
    }
  }
  
  /**
   * Call after setup; returns false when writing fails, after printing the stack trace.
   */
  public boolean save() {
  	try {
		FileOutputStream out = new FileOutputStream(jchatPropertiesFile);
		props.store(out, "JChatPlugin Properties");
		out.close();
		
		return true;
	} catch (IOException e) {
		e.printStackTrace();
	}
	
	return false;
  }
}
