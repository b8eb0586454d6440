/*
 * Passes each action event from ControlPanel's away toggle button to away_actionPerformed on the
 * panel it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_away_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_away_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.away_actionPerformed(e);
	}
}
