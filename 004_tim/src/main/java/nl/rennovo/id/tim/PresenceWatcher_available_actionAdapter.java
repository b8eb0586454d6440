/*
 * Passes each action event from ControlPanel's available toggle button to
 * available_actionPerformed on the panel it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_available_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_available_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.available_actionPerformed(e);
	}
}
