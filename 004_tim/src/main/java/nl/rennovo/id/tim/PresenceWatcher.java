/*
 * A plugin that keeps a ControlPanel window in step with the user's own presence and logs presence
 * changes of buddies. The constructor builds the panel. init shows it, syncs it to the current
 * mode and then registers for plugin events; unload removes the listener and hides the window.
 * handleEvent sends each event by its type: the user's own mode changes update the panel, buddy
 * mode changes are only written to the debug log, and the exit event saves the window geometry
 * through the panel.
 */
package nl.rennovo.id.tim;

import com.valhalla.Logger;
import com.valhalla.jbother.BuddyList;
import com.valhalla.jbother.JBother;
import com.valhalla.jbother.jabber.BuddyStatus;
import com.valhalla.jbother.plugins.events.BuddyPresenceModeEvent;
import com.valhalla.jbother.plugins.events.CurrentPresenceModeEvent;
import com.valhalla.jbother.plugins.events.ExitingEvent;
import com.valhalla.pluginmanager.Plugin;
import com.valhalla.pluginmanager.PluginChain;
import com.valhalla.pluginmanager.PluginEvent;
import com.valhalla.pluginmanager.PluginEventListener;

import java.util.ResourceBundle;

import org.jivesoftware.smack.packet.Presence;

public class PresenceWatcher implements Plugin, PluginEventListener {
	private ResourceBundle resources = JBother.resources;
	ControlPanel cp = null;

	public PresenceWatcher() {
		cp = new ControlPanel(this);
	}

	/**
	 * The panel is synced before the listener is added, so it shows the current mode even if no
	 * event ever arrives. Returning true reports that loading succeeded.
	 */
	public boolean init() {
		cp.show();
		Presence.Mode mode = BuddyList.getInstance().getCurrentPresenceMode();
		cp.currentPresenceMode(mode);
		PluginChain.addListener(this);
		return true;
	}

	public void unload() {
		PluginChain.removeListener(this);
		cp.hide();
	}

	@Override
	public void handleEvent(PluginEvent pluginEvent) {
		if (pluginEvent instanceof CurrentPresenceModeEvent) {
			currentPresenceModeHandler((CurrentPresenceModeEvent) pluginEvent);
		} else if (pluginEvent instanceof BuddyPresenceModeEvent) {
			buddyPresenceModeHandler((BuddyPresenceModeEvent) pluginEvent);
		} else if (pluginEvent instanceof ExitingEvent) {
			exitingHandler((ExitingEvent) pluginEvent);
		}

	}

	private void exitingHandler(ExitingEvent event) {
		cp.saveSettings();
	}

	/**
	 * Events whose source is not a BuddyStatus are ignored. The logged mode is the presence of the
	 * resource that getHighestResource returns.
	 */
	private void buddyPresenceModeHandler(BuddyPresenceModeEvent pluginEvent) {
		Object source = pluginEvent.getSource();
		BuddyStatus buddy = null;
		if (source instanceof BuddyStatus) {
			buddy = (BuddyStatus) source;
		}
		if (buddy == null) {
			return;
		}
		Presence.Mode mode = buddy.getPresence(buddy.getHighestResource());
		Logger.debug(buddy.getUser() + " a.k.a. " + buddy.getName() + " : " + getStatus(mode));
	}

	/**
	 * The mode is read again from BuddyList instead of from the event, so the panel always matches
	 * the buddy list's current value.
	 */
	private void currentPresenceModeHandler(CurrentPresenceModeEvent pluginEvent) {
		Presence.Mode mode = BuddyList.getInstance().getCurrentPresenceMode();
		Logger.debug("Me: " + getStatus(mode));
		cp.currentPresenceMode(mode);
	}

	/**
	 * Starts from the offline label, so a null or unlisted mode is reported as offline, matching
	 * ControlPanel.currentPresenceMode.
	 */
	private String getStatus(Presence.Mode mode) {
		String status = resources.getString("offline");
		if (mode == Presence.Mode.AVAILABLE) {
			status = resources.getString("available");
		} else if (mode == Presence.Mode.AWAY) {
			status = resources.getString("away");
		} else if (mode == Presence.Mode.CHAT) {
			status = resources.getString("chat");
		} else if (mode == Presence.Mode.DO_NOT_DISTURB) {
			status = resources.getString("dnd");
		} else if (mode == Presence.Mode.EXTENDED_AWAY) {
			status = resources.getString("xa");
		} else if (mode == Presence.Mode.INVISIBLE) {
			status = resources.getString("invisible");
		}
		return status;
	}

}
