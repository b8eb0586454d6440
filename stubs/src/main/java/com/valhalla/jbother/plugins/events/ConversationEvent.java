/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: a message of a conversation; the source is its ChatPanel.
 */
package com.valhalla.jbother.plugins.events;

import com.valhalla.pluginmanager.PluginEvent;

public class ConversationEvent extends PluginEvent {
	public enum Type {
		RECEIVEING_MESSAGE, SENDING_MESSAGE, INIT
	}

	private final Type type;
	private final String content;

	public ConversationEvent(Object source, Type type, String content) {
		super(source);
		this.type = type;
		this.content = content;
	}

	public Type getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
