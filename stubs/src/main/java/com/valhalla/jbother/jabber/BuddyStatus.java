/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: a buddy and its presence. This buddy has one resource.
 */
package com.valhalla.jbother.jabber;

import org.jivesoftware.smack.packet.Presence;

public class BuddyStatus {
	private static final String RESOURCE = "host";
	private final String user;
	private final String name;
	private final Presence.Mode mode;

	/**
	 * @param mode the buddy's presence, null while offline
	 */
	public BuddyStatus(String user, String name, Presence.Mode mode) {
		this.user = user;
		this.name = name;
		this.mode = mode;
	}

	public String getUser() {
		return user;
	}

	public String getName() {
		return name;
	}

	public String getHighestResource() {
		return RESOURCE;
	}

	public Presence.Mode getPresence(String resource) {
		return RESOURCE.equals(resource) ? mode : null;
	}
}
