package org.mirirel.plugin;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.mirirel.ui.JChat;

/**
 * The class that loads plugins from a directory
 * Each plug-in is a jar file.
 * Be carefull when dropping jar files inside this directory,
 * errors can occur.
 */
public class PluginLoader {
	/** the directory that contains all plug-in */
	private File directory;
	/** the gui where the plugins are attached */
	private JChat link;
	/** the loaded plug-ins */
	private ArrayList plugins;
	/** the properties of each loaded plug-in, by plug-in name */
	private HashMap pluginsProperties;

	/**
	 * This cache is static and shared by every PluginLoader of its directory, until unload clears
	 * it.
	 */
	private static URL[] pluginsAsURL = null;
	private static File pluginsDirectory = null;

	public PluginLoader(File directory, JChat link) {
		this.directory = directory;
		this.link = link;
		plugins = new ArrayList();
		pluginsProperties = new HashMap();
	}

	/**
	 * @return the loaded plug-ins
	 */
	public Object[] getPlugins() {
		return plugins.toArray();
	}
	
	/**
	 * utility method that returns all plug-ins found in the directory
	 * as a array of URL.
	 *(this can also be used for other purpose)
	 * @param directory
	 * @return
	 */
	public static URL[] getPluginsAsURL(final File directory) {
		// Once filled, the cache is returned for the same directory.
		if (pluginsAsURL == null || !directory.equals(pluginsDirectory)) {
			pluginsDirectory = directory;
			/* retrieve plugin names */
			File[] jars = directory.listFiles(new FileFilter() {
				public boolean accept(File file) {
					/* filter only .jar file */
					return file.isFile() && file.getName().endsWith(".jar");
				}
			});
			/* missing or unreadable directory: no plug-ins */
			if (jars == null) {
				// listFiles returns null when the path is not a directory or cannot be read.
				jars = new File[0];
			}
			/* transform into url */
			pluginsAsURL = new URL[jars.length];
			for (int i = 0; i < jars.length; i++) {
				try {
					// If this conversion fails, the slot is left null.
					pluginsAsURL[i] = jars[i].toURL();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			return pluginsAsURL;
		}
		else {
			return pluginsAsURL;
		}
	}

	/**
	 * Loads and starts every plug-in found in the directory.
	 */
	public void load() {
		final URL[] pluginsURL = getPluginsAsURL(directory);

		for (int i = 0; i < pluginsURL.length; i++) {
			// Each jar gets its own class loader whose parent is the system class loader, so
			// plug-ins cannot see each other's classes, but all share the Plugin interface used in
			// the cast below.
			final URLClassLoader pluginClassLoader = new URLClassLoader(new URL[] { pluginsURL[i]});
			final String pluginName            = pluginsURL[i].toString();

			Class pluginLoaderClass;
			Plugin loader;

			/* loading properties file from jar */
			Properties props = new Properties();
			final URL url;
			try {
				/* using the url classloader */
				url = pluginClassLoader.findResource("plugin.properties");
				// findResource returns null when the jar has no plugin.properties; the resulting
				// exception is caught and the jar is skipped.
				InputStream in = url.openStream();
				props.load(in);
				in.close();
			}
			catch(Exception e) {
				System.err.println("impossible de lire le fichier plugin.properties du plug-in " + pluginName + "\nLe fichier est peut etre manquant\n");
				e.printStackTrace(System.err);
				continue;
			}

			/* searching loader property */
			final String loaderClassName = props.getProperty("loader.class");
			if(loaderClassName == null) {
				System.err.println("propriété 'loader.class' manquante dans le fichier plugin.properties du plugin " +pluginName);
				continue;
			}

			/* loading loader class */
			try {
				pluginLoaderClass = pluginClassLoader.loadClass(loaderClassName);
			}
			catch(Exception e) {
				System.err.println("impossible de charger le loader du plug-in " + pluginName);
				e.printStackTrace(System.err);
				continue;
			}

			/* creation du loader */
			try {
				// The class needs an accessible no-argument constructor and must implement Plugin;
				// otherwise the exception is caught and the jar is skipped.
				loader = (Plugin)pluginLoaderClass.newInstance();
			}
			catch(Exception e) {
				System.err.println("Erreur lors de la création du loader du plug-in " + pluginName);
				e.printStackTrace(System.err);
				continue;
			}

			/* starting loader */
			try {
				// A start failure is only logged; the plug-in is still registered below, so unload
				// will call stop on it.
				loader.start(link);
			}
			catch(Throwable e) {
				System.err.println("Erreur lors du démarage du plug-in " + pluginName);
				e.printStackTrace(System.err);
			}


			System.out.println("chargement reussi de " + pluginName);
			plugins.add(loader);
			// Properties are keyed by the jar URL string, not by getName().
			pluginsProperties.put(pluginName,props);
		}
    }

    /**
     * Stops all loaded plug-ins and forgets them.
     */
		public void unload() {
		// A failing stop is logged and the rest still run; the lists are cleared regardless.
		Plugin plugin;
		Iterator iter = plugins.iterator();
		while(iter.hasNext()) {
			plugin = (Plugin) iter.next();
			try {
				plugin.stop();
				System.out.println("Arret reussi du plugin " + plugin.getName());
      }
			catch(Throwable e) {
				System.err.println("Erreur lors de l'arret d'un plug-in");
				e.printStackTrace(System.err);
      }
		}
		plugins.clear();
		pluginsProperties.clear();
		// Clearing the cache makes the next load scan the directory again.
		pluginsAsURL = null;
	}

}
