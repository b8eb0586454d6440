/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: one's own presence. There is no server: a change is
 * printed and announced to the plug-ins.
 */
package com.valhalla.jbother;

import com.valhalla.jbother.plugins.events.CurrentPresenceModeEvent;
import com.valhalla.pluginmanager.PluginChain;

import org.jivesoftware.smack.packet.Presence;

public class BuddyList {
	private static final BuddyList instance = new BuddyList();
	private Presence.Mode mode;

	public static BuddyList getInstance() {
		return instance;
	}

	/**
	 * One's own presence, null while offline.
	 */
	public Presence.Mode getCurrentPresenceMode() {
		return mode;
	}

	/**
	 * @param flag not used by this stand-in
	 */
	public void setStatus(Presence.Mode mode, String message, boolean flag) {
		this.mode = mode;
		System.out.println("Status: " + mode + " (" + message + ")");
		PluginChain.fireEvent(new CurrentPresenceModeEvent(this));
	}

	public void signOff() {
		mode = null;
		System.out.println("Status: offline");
		PluginChain.fireEvent(new CurrentPresenceModeEvent(this));
	}
}
