/*
 * Chooses an open command from os.name (rundll32's URL handler on Windows, open on Mac, xdg-open
 * elsewhere) and starts it without waiting; launch failures are only logged.
 */
package org.mirirel.util;

/**
 * Opens a URL with the system's own opener.
 */
public class BrowserControl {

	public static boolean isWindowsPlatform() {
		String os = System.getProperty("os.name");
		// A missing os.name counts as not Windows.
		return os != null && os.startsWith("Windows");
	}

	public static void displayURL(String url) {
		String[] cmd;
		if (isWindowsPlatform())
			cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
		else if (System.getProperty("os.name").startsWith("Mac"))
			cmd = new String[] {"open", url};
		else
			cmd = new String[] {"xdg-open", url};
		try {
			Runtime.getRuntime().exec(cmd);
		} catch (Exception e) {
			Debug.error("Failed to show URL [" + url + "]", e);
		}
	}
}
