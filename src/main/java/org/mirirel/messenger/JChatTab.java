/*
 * Contract for a tab that can be closed and asked to reconnect.
 */
package org.mirirel.messenger;

public interface JChatTab {

	public void close();

	public boolean reconnect();

}
