/*
 * Passes each action event from ControlPanel's offline toggle button to offline_actionPerformed on
 * the panel it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_offline_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_offline_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.offline_actionPerformed(e);
	}
}
