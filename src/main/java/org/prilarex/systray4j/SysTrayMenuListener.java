package org.prilarex.systray4j;

import java.util.EventListener;

/**
 * Receives tray menu item selections and single or double left clicks on the tray icon.
 */
public interface SysTrayMenuListener extends EventListener
{
	// Methoden
	public void menuItemSelected( SysTrayMenuEvent e );
	public void iconLeftClicked( SysTrayMenuEvent e );
	public void iconLeftDoubleClicked( SysTrayMenuEvent e );
}
