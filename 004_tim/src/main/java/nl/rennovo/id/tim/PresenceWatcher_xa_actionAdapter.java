/*
 * Passes each action event from ControlPanel's xa toggle button to xa_actionPerformed on the panel
 * it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_xa_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_xa_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.xa_actionPerformed(e);
	}
}
