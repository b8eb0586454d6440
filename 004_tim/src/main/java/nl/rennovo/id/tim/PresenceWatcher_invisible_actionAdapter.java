/*
 * Passes each action event from ControlPanel's invisible toggle button to
 * invisible_actionPerformed on the panel it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_invisible_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_invisible_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.invisible_actionPerformed(e);
	}
}
