/*
 * Empties a directory recursively: each subdirectory is emptied first, then deleted.
 */
package org.mirirel.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtilities {

	/**
	 * Deletes everything inside the directory; the directory itself stays.
	 */
	public static void deleteContentDir(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, and then nothing is
		// deleted.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory())
				deleteContentDir(files[i]);
			files[i].delete();
		}
	}
}
