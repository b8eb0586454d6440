/*
 * Passes each action event from ControlPanel's chat toggle button to chat_actionPerformed on the
 * panel it was built with.
 */
package nl.rennovo.id.tim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresenceWatcher_chat_actionAdapter implements ActionListener {
	private ControlPanel adaptee;

	PresenceWatcher_chat_actionAdapter(ControlPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.chat_actionPerformed(e);
	}
}
