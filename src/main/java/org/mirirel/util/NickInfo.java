package org.mirirel.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.mirirel.entity.UserItem;

/**
 * NickInfo class - used to store and manage private informations coming from other users.
 *
 */

public class NickInfo extends Hashtable{

	public void add(String nick, String description, String inetAddr){

		// A null or empty nick is ignored; an existing nick is replaced.
		if (nick == null || nick.equals("")) return;

		put(nick, new UserItem(nick, description, inetAddr));
	}

	public void add(String nick, UserItem usi) {
		put(nick, usi);
	}

	/**
	 * Update informations for a user
	 */
	public void update(String nick, String description, String inetAddr){
		// Creates an entry for an unknown nick through getUserItem instead of failing.
		UserItem userItem;
		userItem = getUserItem(nick);
		userItem.setDescription(description);
		userItem.setInetAddr(inetAddr);
	}

	public void update(String nick, boolean painted){
		UserItem userItem;
		userItem = getUserItem(nick);
		userItem.setBold(painted);
	}

	/**
	 * This fundtion is not called by Hashtable remove method
	 */
	public boolean remove(String nick){

		if (super.remove(nick) != null)
			return true;

		return false;
	}


	/**
	 * Check if a user has some private informations
	 */
	public boolean hasInfos(String nick) {
		// False both for an unknown nick and for an empty description.
		return !getDescription(nick).equals("");
	}

	/**
	 * An unknown nick gets a new blank UserItem stored under it, so a lookup also grows the table.
	 */
	public UserItem getUserItem(String nick){
		if(containsKey(nick))
			return (UserItem)get(nick);
		else{
			UserItem ui = new UserItem(nick);
			add(nick, ui);
			return ui;
		}
	}
	/*
	 * retrieve the description (used in the canvas list)
	 */
	public String getDescription(String nick){
		UserItem userItem = (UserItem)get(nick);

		if (userItem != null)
			return userItem.getDescription();

		return "";
	}

	/**
	 * Assumes the nick is present; an unknown nick throws NullPointerException.
	 */
	public int getStatus(String nick){
		return ((UserItem)get(nick)).getStatus();
	}

	public String getNick(String nick){
		return ((UserItem)get(nick)).getNick();
	}

	/**
	 * @noinspection ReturnOfNull
	 */
	public String getInetAddr(String nick){
		return ((UserItem)get(nick)).getInetAddr();
	}


	/**
	 * Clear the hashtable properly
	 */
	public void clear() {
		super.clear();
	}

	/**
	 * Snapshot of the nicks in Hashtable enumeration order, not sorted.
	 */
	public Vector getList() {
		final Vector v = new Vector();
		Enumeration e = keys();

		while(e.hasMoreElements())
			v.addElement(e.nextElement());

		return v;
	}

	public void printAll() {
		Enumeration e = keys();
		while(e.hasMoreElements())
			System.out.print(new StringBuffer(")").append(e.nextElement()).append("\n").toString());
	}
}
