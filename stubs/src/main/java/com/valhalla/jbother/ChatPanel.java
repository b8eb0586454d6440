/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the window of a conversation with one buddy.
 */
package com.valhalla.jbother;

import com.valhalla.jbother.jabber.BuddyStatus;

public class ChatPanel {
	private final BuddyStatus buddy;

	public ChatPanel(BuddyStatus buddy) {
		this.buddy = buddy;
	}

	public BuddyStatus getBuddy() {
		return buddy;
	}
}
