/*
 * Holds one shared BeanShell interpreter in which every script runs.
 */
package org.mirirel.script.bsh;

import bsh.Interpreter;

import org.mirirel.ui.JChat;

/**
 * Runs BeanShell scripts; a script sees the main window as the variable "jchat".
 */
public class BSHManager {

	private static BSHManager instance = null;
	private Interpreter interpreter;

	private BSHManager(JChat jchat) throws Exception {
		interpreter = new Interpreter();
		interpreter.set("jchat", jchat);
	}

	/**
	 * Only the first call's window is bound; later arguments are ignored. If construction fails,
	 * instance stays null and the next call tries again.
	 */
	public static synchronized BSHManager getInstance(JChat jchat) {
		if (instance == null) {
			try {
				instance = new BSHManager(jchat);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	public void runScript(String path) throws Exception {
		// All scripts share the one interpreter, so what a script defines can be seen by later
		// scripts.
		interpreter.source(path);
	}
}
