/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: a buddy's presence changed; the source is its BuddyStatus.
 */
package com.valhalla.jbother.plugins.events;

import com.valhalla.pluginmanager.PluginEvent;

public class BuddyPresenceModeEvent extends PluginEvent {
	public BuddyPresenceModeEvent(Object source) {
		super(source);
	}
}
