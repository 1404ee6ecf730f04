/*
 * Compares nicks with an English collator and says which characters a nick may contain.
 */
package org.mirirel.irc;

import java.text.Collator;
import java.util.Locale;

/**
 * Nick order and the characters a nick may hold, for nick completion.
 */
public class JChatCollator {

	private static final String NICK_SPECIAL_CHARS = "-_[]\\`^{}|";

	/**
	 * Case is ignored: "bob" and "Bob" compare equal.
	 */
	public static Collator getCollator() {
		Collator collator = Collator.getInstance(Locale.ENGLISH);
		// SECONDARY strength still tells accents apart but not case.
		collator.setStrength(Collator.SECONDARY);
		return collator;
	}

	public static boolean isDeclaredChar(char c) {
		// Letters and digits of any script, plus the IRC special characters listed above.
		return Character.isLetterOrDigit(c) || NICK_SPECIAL_CHARS.indexOf(c) != -1;
	}
}
