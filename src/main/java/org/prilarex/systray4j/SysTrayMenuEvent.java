/*
 * A plain EventObject that carries only the source that fired it.
 */
package org.prilarex.systray4j;

import java.util.EventObject;

/**
 * The event that a SysTrayMenuListener receives.
 */
public class SysTrayMenuEvent extends EventObject
{
	public SysTrayMenuEvent( Object source )
	{
		super( source );
	}
}
