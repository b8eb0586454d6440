/*
 * A small Swing window of seven toggle buttons, offline plus six presence modes, that both shows
 * and sets the user's presence. A click reaches the matching *_actionPerformed method through an
 * adapter listener; that method calls deSelectAll and then asks BuddyList to change status or sign
 * off. Presence changes from elsewhere arrive through currentPresenceMode, which also uses
 * deSelectAll, so exactly one button is selected and disabled and the window icon matches it.
 * Window position and size are read from Settings when the window is built and written back by
 * saveSettings.
 */
package nl.rennovo.id.tim;

import com.valhalla.jbother.BuddyList;
import com.valhalla.jbother.JBother;
import com.valhalla.jbother.StatusIconCache;
import com.valhalla.settings.Settings;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

import org.jivesoftware.smack.packet.Presence;

public class ControlPanel extends JFrame {
	private ResourceBundle resources = JBother.resources;
	FlowLayout flowLayout1 = new FlowLayout();
	JToggleButton available = new JToggleButton();
	JToggleButton away = new JToggleButton();
	JToggleButton offline = new JToggleButton();
	JToggleButton chat = new JToggleButton();
	JToggleButton dnd = new JToggleButton();
	JToggleButton xa = new JToggleButton();
	JToggleButton invisible = new JToggleButton();
	PresenceWatcher pw = null;

	/**
	 * Order matters: pack sizes the window to its buttons first, so a saved size applied
	 * afterwards by setPreferredDimension replaces the packed size. An exception from jbInit is
	 * only printed, and the window is still built.
	 */
	public ControlPanel(PresenceWatcher pw) {
		this.pw = pw;
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		pack();
		setPreferredLocation();
		setPreferredDimension();
	}

	private void jbInit() throws Exception {
		this.getContentPane().setLayout(flowLayout1);

		offline.setText(resources.getString("offline"));
		offline.addActionListener(new PresenceWatcher_offline_actionAdapter(this));
		available.setText(resources.getString("available"));
		available.addActionListener(new PresenceWatcher_available_actionAdapter(this));
		away.setText(resources.getString("away"));
		away.addActionListener(new PresenceWatcher_away_actionAdapter(this));
		chat.setText(resources.getString("chat"));
		chat.addActionListener(new PresenceWatcher_chat_actionAdapter(this));
		dnd.setText(resources.getString("dnd"));
		dnd.addActionListener(new PresenceWatcher_dnd_actionAdapter(this));
		xa.setText(resources.getString("xa"));
		xa.addActionListener(new PresenceWatcher_xa_actionAdapter(this));
		invisible.setText(resources.getString("invisible"));
		invisible.addActionListener(new PresenceWatcher_invisible_actionAdapter(this));
		// The icon for a null mode serves as the offline icon, and offline starts selected until
		// currentPresenceMode reports the real mode.
		offline.setIcon(StatusIconCache.getStatusIcon(null));
		offline.setSelected(true);

		available.setIcon(StatusIconCache.getStatusIcon(Presence.Mode.AVAILABLE));
		away.setIcon(StatusIconCache.getStatusIcon(Presence.Mode.AWAY));
		chat.setIcon(StatusIconCache.getStatusIcon(Presence.Mode.CHAT));
		dnd.setIcon(StatusIconCache.getStatusIcon(Presence.Mode.DO_NOT_DISTURB));
		xa.setIcon(StatusIconCache.getStatusIcon(Presence.Mode.EXTENDED_AWAY));
		invisible.setIcon(StatusIconCache.getStatusIcon(Presence.Mode.INVISIBLE));
		offline.setSelected(true);

		// The frame icon starts as the offline icon; deSelectAll replaces it with the icon of
		// whichever button becomes current.
		this.setIconImage(StatusIconCache.getStatusIcon(null).getImage());
		this.setTitle("Presence Watcher");
		getContentPane().add(offline);
		getContentPane().add(available);
		getContentPane().add(away);
		getContentPane().add(chat);
		getContentPane().add(dnd);
		getContentPane().add(xa);
		getContentPane().add(invisible);
	}

	/**
	 * A missing key defaults to 100, and a negative value is replaced by 100, each axis on its
	 * own. For example, X "-20.0" with Y missing gives a location of (100, 100). Values are parsed
	 * as doubles because saveSettings writes text such as "250.0", and the int cast truncates.
	 * Text that is not a number makes Double.parseDouble throw NumberFormatException, which is not
	 * caught here.
	 */
	protected void setPreferredLocation() {
		String xString = Settings.getInstance().getProperty("presenceWatcherX");
		String yString = Settings.getInstance().getProperty("presenceWatcherY");
		if (yString == null)
			yString = "100";
		if (xString == null)
			xString = "100";

		double x = Double.parseDouble(xString);
		double y = Double.parseDouble(yString);

		if (x < 0)
			x = 100;
		if (y < 0)
			y = 100;

		setLocation((int) x, (int) y);
	}

	/**
	 * A missing width or height defaults to -1, and any negative value returns early, so the
	 * packed size stays. A size is applied only when both values are zero or more.
	 */
	protected void setPreferredDimension() {
		String xString = Settings.getInstance().getProperty("presenceWatcherWidth");
		String yString = Settings.getInstance().getProperty("presenceWatcherHeight");
		if (yString == null)
			yString = "-1";
		if (xString == null)
			xString = "-1";

		double x = Double.parseDouble(xString);
		double y = Double.parseDouble(yString);

		if (x < 0)
			return;
		if (y < 0)
			return;

		setSize((int) x, (int) y);
	}

	/**
	 * Geometry is recorded only while the window is visible, because getLocationOnScreen throws
	 * IllegalComponentStateException when the component is not showing. writeSettings runs in both
	 * cases, so other pending settings are still saved.
	 */
	public void saveSettings() {
		if (this.isVisible()) {
			Dimension size = new Dimension(this.getSize());
			Point loc = new Point(this.getLocationOnScreen());
			Settings.getInstance().setProperty("presenceWatcherX", (new Double(loc.getX())).toString());
			Settings.getInstance().setProperty("presenceWatcherY", (new Double(loc.getY())).toString());
			Settings.getInstance().setProperty("presenceWatcherWidth", (new Double(size.width)).toString());
			Settings.getInstance().setProperty("presenceWatcherHeight", (new Double(size.height)).toString());
		}
		Settings.getInstance().writeSettings();
	}

	/**
	 * Modes are compared by identity. A null mode, or any mode not listed here, selects the
	 * offline button.
	 */
	public void currentPresenceMode(Presence.Mode presence) {
		if (presence == Presence.Mode.AVAILABLE) {
			this.deSelectAll(available);
		} else if (presence == Presence.Mode.AWAY) {
			this.deSelectAll(away);
		} else if (presence == Presence.Mode.CHAT) {
			this.deSelectAll(chat);
		} else if (presence == Presence.Mode.DO_NOT_DISTURB) {
			this.deSelectAll(dnd);
		} else if (presence == Presence.Mode.EXTENDED_AWAY) {
			this.deSelectAll(xa);
		} else if (presence == Presence.Mode.INVISIBLE) {
			this.deSelectAll(invisible);
		} else {
			this.deSelectAll(offline);
		}
	}

	/**
	 * Every other button is cleared and re-enabled, and the given button is selected and disabled,
	 * so the current mode cannot be clicked again. The cast expects each button's icon to be an
	 * ImageIcon, as set in jbInit from StatusIconCache. The argument must not be null.
	 */
	public void deSelectAll(JToggleButton except) {
		if (except != offline) {
			offline.setSelected(false);
			offline.setEnabled(true);
		}
		if (except != available) {
			available.setSelected(false);
			available.setEnabled(true);
		}

		if (except != chat) {
			chat.setSelected(false);
			chat.setEnabled(true);
		}
		if (except != away) {
			away.setSelected(false);
			away.setEnabled(true);
		}
		if (except != xa) {
			xa.setSelected(false);
			xa.setEnabled(true);
		}
		if (except != dnd) {
			dnd.setSelected(false);
			dnd.setEnabled(true);
		}
		if (except != invisible) {
			invisible.setSelected(false);
			invisible.setEnabled(true);
		}
		except.setSelected(true);
		except.setEnabled(false);
		this.setIconImage(((ImageIcon) (except.getIcon())).getImage());
	}

	/**
	 * A JToggleButton flips its own selection before listeners run, so the isSelected check acts
	 * only on a click that turns the button on. Sign-off is requested only when BuddyList reports
	 * a non-null mode, meaning the user is not already offline.
	 */
	public void offline_actionPerformed(ActionEvent e) {
		if (this.offline.isSelected()) {
			this.deSelectAll(this.offline);
			if (BuddyList.getInstance().getCurrentPresenceMode() != null) {
				BuddyList.getInstance().signOff();
			}
		}
	}

	/**
	 * The localized button label is passed to setStatus together with the mode, the same way as in
	 * the other mode handlers below.
	 */
	public void available_actionPerformed(ActionEvent e) {
		if (this.available.isSelected()) {
			this.deSelectAll(this.available);
			BuddyList.getInstance().setStatus(Presence.Mode.AVAILABLE, resources.getString("available"), false);
		}
	}

	public void away_actionPerformed(ActionEvent e) {
		if (this.away.isSelected()) {
			this.deSelectAll(this.away);
			BuddyList.getInstance().setStatus(Presence.Mode.AWAY, resources.getString("away"), false);
		}
	}

	public void chat_actionPerformed(ActionEvent e) {
		if (this.chat.isSelected()) {
			this.deSelectAll(this.chat);
			BuddyList.getInstance().setStatus(Presence.Mode.CHAT, resources.getString("chat"), false);
		}
	}

	public void dnd_actionPerformed(ActionEvent e) {
		if (this.dnd.isSelected()) {
			this.deSelectAll(this.dnd);
			BuddyList.getInstance().setStatus(Presence.Mode.DO_NOT_DISTURB, resources.getString("dnd"), false);
		}
	}

	public void xa_actionPerformed(ActionEvent e) {
		if (this.xa.isSelected()) {
			this.deSelectAll(this.xa);
			BuddyList.getInstance().setStatus(Presence.Mode.EXTENDED_AWAY, resources.getString("xa"), false);
		}
	}

	public void invisible_actionPerformed(ActionEvent e) {
		if (this.invisible.isSelected()) {
			this.deSelectAll(this.invisible);
			BuddyList.getInstance().setStatus(Presence.Mode.INVISIBLE, resources.getString("invisible"), false);
		}
	}
}
