package org.prilarex.systray4j;

/**
 * Empty implementation of SysTrayMenuListener, so subclasses override only the callbacks they
 * need.
 */
public class SysTrayMenuAdapter implements SysTrayMenuListener
{
	// Methoden
	public void menuItemSelected( SysTrayMenuEvent e ) {}
	public void iconLeftClicked( SysTrayMenuEvent e ) {}
	public void iconLeftDoubleClicked( SysTrayMenuEvent e ) {}
}
