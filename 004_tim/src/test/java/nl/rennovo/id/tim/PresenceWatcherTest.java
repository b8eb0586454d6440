/*
 * Checks a presence plugin on the Swing event thread. Its buttons must set the client's presence
 * mode, presence set elsewhere must be mirrored, and buddies' mode changes must be printed. When
 * the client exits, the window's place must be saved to a settings file kept in the temporary
 * folder. Each test runs its steps through onEventThread, so assertions run where the plugin's
 * events would.
 */
package nl.rennovo.id.tim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valhalla.jbother.BuddyList;
import com.valhalla.jbother.jabber.BuddyStatus;
import com.valhalla.jbother.plugins.events.BuddyPresenceModeEvent;
import com.valhalla.jbother.plugins.events.ExitingEvent;
import com.valhalla.pluginmanager.PluginChain;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Presence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresenceWatcherTest {
	@TempDir
	static Path dir;

	/**
	 * The static temporary folder is shared by both tests, and the property points the settings
	 * file into it before any watcher is made.
	 */
	@BeforeAll
	static void settingsInTheTestsFolder() {
		System.setProperty("settings.file", dir.resolve("settings.properties").toString());
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event thread, as the client's events and clicks are. */
	static void onEventThread(Step step) throws Exception {
		// The lambda cannot throw checked exceptions, so they are kept here and rethrown on the
		// test thread. An AssertionError is not an Exception, so it escapes the lambda and
		// invokeAndWait reports it wrapped in its own InvocationTargetException.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	@Test
	void clicksSetThePresenceAndExitSavesTheWindowsPlace() throws Exception {
		PresenceWatcher watcher = new PresenceWatcher();
		ControlPanel panel = watcher.cp;
		onEventThread(() -> {
			assertTrue(watcher.init());
			// The button of the current mode is both selected and disabled, so it cannot be
			// clicked again.
			assertTrue(panel.offline.isSelected());
			assertFalse(panel.offline.isEnabled());

			panel.away.doClick();
			assertEquals(Presence.Mode.AWAY, BuddyList.getInstance().getCurrentPresenceMode());
			assertFalse(panel.away.isEnabled());
			assertTrue(panel.offline.isEnabled());
			panel.offline.doClick();
			// Choosing offline leaves no presence mode, so the mode reads null.
			assertNull(BuddyList.getInstance().getCurrentPresenceMode());
			assertFalse(panel.offline.isEnabled());

			panel.setBounds(120, 130, 640, 90);
		});
		// Waits for up to about two seconds, off the event thread, until the panel reports (120,
		// 130) on screen, so that the place saved on exit is the new one.
		for (int i = 0; i < 100 && !panel.getLocationOnScreen().equals(new Point(120, 130)); i++) {
			Thread.sleep(20);
		}
		onEventThread(() -> {
			PluginChain.fireEvent(new ExitingEvent(this));
			watcher.unload();
			// The width is stored as a decimal, 640.0. A new ControlPanel must read back the saved
			// bounds.
			assertTrue(Files.readString(dir.resolve("settings.properties")).contains("presenceWatcherWidth=640.0"));
			assertEquals(new Rectangle(120, 130, 640, 90), new ControlPanel(watcher).getBounds());
		});
	}

	@Test
	void presenceChangesElsewhereAreMirroredAndBuddysAreLogged() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		onEventThread(() -> {
			PresenceWatcher watcher = new PresenceWatcher();
			watcher.init();
			// Setting the mode through BuddyList, not a click, must still select and disable the
			// matching button and deselect offline.
			BuddyList.getInstance().setStatus(Presence.Mode.DO_NOT_DISTURB, "busy", false);
			assertTrue(watcher.cp.dnd.isSelected());
			assertFalse(watcher.cp.dnd.isEnabled());
			assertFalse(watcher.cp.offline.isSelected());

			// System.out is captured only around the two events, and the finally block restores it
			// even if an event fails.
			System.setOut(new PrintStream(log, true));
			try {
				PluginChain.fireEvent(new BuddyPresenceModeEvent(new BuddyStatus("b@x", "Bob", Presence.Mode.EXTENDED_AWAY)));
				// An event whose source is not a BuddyStatus must print nothing, so exactly one
				// line is expected below.
				PluginChain.fireEvent(new BuddyPresenceModeEvent("no buddy"));
			} finally {
				System.setOut(out);
			}
			BuddyList.getInstance().signOff();
			watcher.unload();
		});
		assertEquals("b@x a.k.a. Bob : Extended Away" + System.lineSeparator(), log.toString());
	}
}
