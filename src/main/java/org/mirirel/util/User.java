/*
 * Holds the identity a connection registers with: user name, nick, password, alternate nick, mail
 * and description. The nick is the only field that can change after construction.
 */
package org.mirirel.util;

/**
 * The user of the program, as the IRC connection registers him.
 */
public class User {

	private String user;
	private String nick;
	private String password;
	private String altnick;
	private String mail;
	private String description;

	/**
	 * Values are stored exactly as given, with no checks.
	 */
	public User(String user, String nick, String password, String altnick, String mail, String description) {
		this.user = user;
		this.nick = nick;
		this.password = password;
		this.altnick = altnick;
		this.mail = mail;
		this.description = description;
	}

	public String getUser() {
		return user;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAltNick() {
		return altnick;
	}

	public String getMail() {
		return mail;
	}

	public String getDescription() {
		return description;
	}
}
