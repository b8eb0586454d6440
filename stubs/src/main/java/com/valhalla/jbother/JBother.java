/*
 * Stand-in for the Jabber client that loads the plug-ins of 004_tim and 005_tim, written for this
 * project from what the plug-ins call: the client's texts, and a short host in place of the client.
 * The host loads the plug-in classes named as its arguments, calls init() on each, and turns the
 * lines typed on its standard input into the events the client would send:
 *   me <mode>                  one's own presence (offline, available, away, chat, dnd, xa, invisible)
 *   buddy <user> <name> <mode> a buddy's presence; later messages are with this buddy
 *   recv <text>                a message received from the buddy
 *   send <text>                a message sent to the buddy
 *   exit                       the client exits: the plug-ins are unloaded
 */
package com.valhalla.jbother;

import com.valhalla.jbother.jabber.BuddyStatus;
import com.valhalla.jbother.plugins.events.BuddyPresenceModeEvent;
import com.valhalla.jbother.plugins.events.ConversationEvent;
import com.valhalla.jbother.plugins.events.ExitingEvent;
import com.valhalla.pluginmanager.Plugin;
import com.valhalla.pluginmanager.PluginChain;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;

public class JBother {
	public static ResourceBundle resources = ResourceBundle.getBundle("com.valhalla.jbother.messages");

	private static final List<Plugin> plugins = new ArrayList<>();
	private static ChatPanel chat = new ChatPanel(null);

	public static void main(final String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (String name : args) {
				try {
					Plugin plugin = (Plugin) Class.forName(name).getDeclaredConstructor().newInstance();
					plugin.init();
					plugins.add(plugin);
				} catch (ReflectiveOperationException e) {
					System.out.println("Can't load the plug-in " + name + ": " + e);
				}
			}
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do {
			line = in.readLine();
			final String command = line == null ? "exit" : line.trim();
			SwingUtilities.invokeAndWait(() -> handle(command));
		} while (line != null && !line.trim().equals("exit"));
		System.exit(0);
	}

	private static void handle(String line) {
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		try {
			if (words[0].equals("me")) {
				if (rest.equals("offline")) {
					BuddyList.getInstance().signOff();
				} else {
					BuddyList.getInstance().setStatus(mode(rest), resources.getString(rest), false);
				}
			} else if (words[0].equals("buddy")) {
				String[] buddy = rest.split("\\s+");
				BuddyStatus status = new BuddyStatus(buddy[0], buddy[1], mode(buddy[2]));
				chat = new ChatPanel(status);
				PluginChain.fireEvent(new BuddyPresenceModeEvent(status));
			} else if (words[0].equals("recv")) {
				PluginChain.fireEvent(new ConversationEvent(chat, ConversationEvent.Type.RECEIVEING_MESSAGE, rest));
			} else if (words[0].equals("send")) {
				PluginChain.fireEvent(new ConversationEvent(chat, ConversationEvent.Type.SENDING_MESSAGE, rest));
			} else if (words[0].equals("exit")) {
				PluginChain.fireEvent(new ExitingEvent(BuddyList.getInstance()));
				for (Plugin plugin : plugins) {
					plugin.unload();
				}
			} else {
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException e) {
			System.out.println("type: me <mode> | buddy <user> <name> <mode> | recv <text> | send <text> | exit");
		}
	}

	/**
	 * A presence by its name: offline gives null; a name that is no mode throws.
	 */
	private static Presence.Mode mode(String name) {
		if (name.equals("offline")) {
			return null;
		}
		Presence.Mode mode = Presence.Mode.fromString(name);
		if (!mode.toString().equals(name)) {
			throw new IllegalArgumentException(name);
		}
		return mode;
	}
}
