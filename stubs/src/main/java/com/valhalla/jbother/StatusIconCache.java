/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the presence icons. The art is missing: every icon
 * is a blank placeholder.
 */
package com.valhalla.jbother;

import javax.swing.ImageIcon;

import org.jivesoftware.smack.packet.Presence;

public class StatusIconCache {
	private static final ImageIcon blank = new ImageIcon(StatusIconCache.class.getResource("blank.gif"));

	/**
	 * @param mode a presence, or null for offline
	 */
	public static ImageIcon getStatusIcon(Presence.Mode mode) {
		return blank;
	}
}
