/*
 * Passes each action event from ControlPanel's dnd toggle button to dnd_actionPerformed on the
 * panel it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_dnd_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_dnd_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.dnd_actionPerformed(e);
	}
}
