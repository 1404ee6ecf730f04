/*
 * Builds regular expression strings and compiled Jakarta RE objects for keyword lists, URLs and
 * channel names.
 */
package org.mirirel.re;

import java.util.Enumeration;

import org.apache.regexp.RE;

/**
 * The Jakarta regular expressions of the program. None of them matches an empty string, since
 * their callers loop on match.
 */
public class REUtilities {

	private static final String SPECIAL_CHARS = "\\^$.[]|()*+?{}";
	private static final String URL = "((https?|ftp)://|www\\.)\\S+";

	/**
	 * The words as typed, as alternatives: "java|irc".
	 */
	public static String getRE(Enumeration words) {
		return getRE(words, false);
	}

	/**
	 * With quote, every special character of the words is escaped: ":)" gives ":\)".
	 */
	public static String getRE(Enumeration words, boolean quote) {
		// Words "java" and "a.b" give "java|a.b"; without quote the dot keeps its regex meaning.
		StringBuffer sb = new StringBuffer();
		while (words.hasMoreElements()) {
			String word = words.nextElement().toString();
			if (sb.length() > 0)
				sb.append('|');
			for (int i = 0; i < word.length(); i++) {
				char c = word.charAt(i);
				// With quote, ":)" and "a.b" give ":\)|a\.b".
				if (quote && SPECIAL_CHARS.indexOf(c) != -1)
					sb.append('\\');
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * URLs and channel names such as "#java".
	 */
	public static RE getHyperLinkRE() {
		// A channel link runs from "#" to the next blank or comma.
		return new RE(URL + "|#[^\\s,]+");
	}

	/**
	 * URLs only.
	 */
	public static RE getURLRE() {
		return new RE(URL);
	}

	/**
	 * A blank, '#' and the channel name: " #java".
	 */
	public static RE getChannelRE() {
		// The blank before '#' is required, and the name also stops at '<'.
		return new RE("\\s#[^\\s,<]+");
	}
}
