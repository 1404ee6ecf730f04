/*
 * Describes a chat user by nick, description, address, a bold flag and a numeric status level.
 * Constructors without a status argument, and setNick, derive the level from the nick's first
 * character, and getSymbole maps the level back to a prefix character. A description or address
 * that is not passed in becomes an empty string.
 */
package org.mirirel.entity;

/**
 * This class is used to describe a user.
 *
 */
public class UserItem {

	/**
	 * Holds one of the DEFAULT..OWNER constants below, although the explicit-status constructors
	 * and setStatus accept any int; getSymbole returns an empty string for unknown values.
	 */
	private int status;	

	/**
	 * Stored as given, so it keeps any prefix character such as '@' that findStatus read.
	 */
	private String nick;

	private String description;

	private String inetAddr;

	private boolean isBold;

	public static final int DEFAULT = 0;

	public static final int OP = 1;

	public static final int HALF_OP = 2;

	public static final int VOICE = 3;

	public static final int OWNER = 4;

	public UserItem(String nick, String description, String inetAddr, int status) {
		this.status = status;
		this.nick = nick;
		this.description = description;
		this.inetAddr = inetAddr;
		this.isBold = false;
	}

	public UserItem(String nick, String description, String inetAddr) {
		this.status = findStatus(nick);
		this.nick = nick;
		this.description = description;
		this.inetAddr = inetAddr;
		this.isBold = false;
	}

	public UserItem(String nick, String description, int status) {
		this.status = status;
		this.nick = nick;
		this.description = description;
		this.inetAddr = "";
		this.isBold = false;
	}

	public UserItem(String nick, String description) {
		this.status = findStatus(nick);
		this.nick = nick;
		this.description = description;
		this.inetAddr = "";
		this.isBold = false;
	}

	public UserItem(String nick, int status) {
		this.status = status;
		this.nick = nick;
		this.description = "";
		this.inetAddr = "";
		this.isBold = false;
	}

	public UserItem(String nick) {
		this.status = findStatus(nick);
		this.nick = nick;
		this.description = "";
		this.inetAddr = "";
		this.isBold = false;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInetAddr() {
		return inetAddr;
	}

	public void setInetAddr(String inetAddr) {
		this.inetAddr = inetAddr;
	}

	public void setBold(boolean a_isBold) {
		isBold = a_isBold;
	}

	public boolean isBold() {
		return isBold;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int s_status) {
		status = s_status;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String s_nick) {
		nick = s_nick;		
		// Recomputes the level from the new nick, which replaces any value set through setStatus.
		status = findStatus(s_nick);
	}

	public String toString() {
		return getNick();
	}

	private int findStatus(String nick) {
		char first = nick.charAt(0);
		int status = DEFAULT;
		switch (first) {
			case '&':
			case '~':
				status = OWNER;
				break;
			case '@':
				status = OP;
				break;
			case '%':
				status = HALF_OP;
				break;
			case '+':
				status = VOICE;
				break;
			default:
				status = DEFAULT;																						
		}
		return status;
	}

	/** Get the symbole found next the the user nick */
	public String getSymbole() {
		// Both '&' and '~' map to OWNER, so a nick that began with '~' gets "&" back here.
		switch (status) {
			case OWNER:
				return "&";
			case OP:
				return "@";
			case HALF_OP:
				return "%";
			case VOICE:
				return "+";
			default:
				return "";
		}
	}

}
