package nl.rennovo.id.creapro.admoveo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import nl.rennovo.id.creapro.arduino.BoardPeer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * Uses an AdMoVeoTest window as its user does, with a board behind a socat pseudo-terminal. Each
 * module that holds an AdMoVeoTest runs it on its own copy: that copy stands first on the module's
 * class path.
 */
public class WindowDriver implements AutoCloseable {
	/**
	 * SWT allows calls only on the thread that created this Display, which here is the test's own
	 * thread.
	 */
	final Display display = Display.getDefault();
	final Shell shell = new Shell(display);
	final AdMoVeoTest window = new AdMoVeoTest(shell, SWT.NULL);
	/**
	 * Port 0 lets the system pick any free port.
	 */
	final BoardPeer board = new BoardPeer(0);

	public WindowDriver() throws IOException {
		shell.open();
	}

	/**
	 * Connects, shows a switched-on sensor's reading on its bar and zeroes it when switched off,
	 * sends an actuator's power and a motor's direction, keeps a direction that is clicked again,
	 * frees the port when it is chosen again and still works, and frees it when the window closes.
	 *
	 * @param connected the message shown once connected, with %s for the port
	 */
	public void connectReadDriveAndReconnect(Path dir, String connected) throws Exception {
		Path port = dir.resolve("ttyBoard");
		// This needs socat on the path.
		board.pty(port);
		choose(port.toString());
		assertEquals(String.format(connected, port), this.<CLabel>widget("labelMessage").getText());
		assertTrue(this.<Composite>widget("compositeControl").getVisible());

		click("buttonLeftDistanceSensor", true);
		board.expect(0xC0, 1);
		board.send(0xE0, 700 & 0x7F, 700 >> 7);
		ProgressBar bar = widget("progressLeftDistanceSensor");
		// 700 arrives as 60 and 5, since 5 << 7 | 60 = 700.
		waitUntil(() -> bar.getSelection() == 700);
		click("buttonLeftDistanceSensor", false);
		board.expect(0xC0, 0);
		waitUntil(() -> bar.getSelection() == 0);

		int power = this.<Slider>widget("sliderRedLed").getSelection();
		click("buttonRedLed", true);
		// The slider's power goes out on pin 3 as two 7-bit halves.
		board.expect(0xE3, power & 0x7F, power >> 7);
		click("buttonRightMotorBackward", true);
		// Backward writes LOW on pin 8, which leaves no pin set.
		board.expect(0x90, 0, 0);
		// a click on Forward while it is on already turns it off, as SWT does outside a radio group
		click("buttonLeftMotorForward", false);
		click("buttonLeftMotor", true);
		// Forward sets pin 7, bit 0 of the second byte, and then power 127 goes out on pin 10.
		board.expect(0x90, 0, 1, 0xEA, 127, 0);

		// Choosing the same port again must leave exactly one open handle on it.
		choose(port.toString());
		assertEquals(1, timesOpen(port));
		click("buttonRedLed", false);
		board.expect(0xE3, 0, 0);
		// Closing the window must free the port; flush lets the close handlers run before the
		// count is taken.
		shell.close();
		flush();
		assertEquals(0, timesOpen(port));
	}

	/**
	 * Choosing a port that can't be opened shows a red message and keeps the controls hidden.
	 */
	public void unopenablePortShowsRedError(Path dir) throws Exception {
		String port = dir.resolve("missing").toString();
		choose(port);
		CLabel message = widget("labelMessage");
		assertEquals("Faild to connected to " + port + ". Please check.", message.getText());
		assertEquals(new RGB(255, 0, 0), message.getForeground().getRGB());
		assertFalse(this.<Composite>widget("compositeControl").getVisible());
	}

	/**
	 * Picks the port in the list as the user does, and waits for the connection to be made.
	 */
	void choose(String port) throws Exception {
		CCombo combo = widget("comboSerialPorts");
		combo.setItems(new String[] {port});
		combo.select(0);
		combo.notifyListeners(SWT.Selection, new Event());
		CLabel message = widget("labelMessage");
		// Any message that does not start with Connecting ends the wait, whether the connection
		// worked or failed.
		waitUntil(() -> !message.getText().startsWith("Connecting"));
		flush();
	}

	void click(String name, boolean selected) throws Exception {
		Button button = widget(name);
		// setSelection sends no Selection event by itself, so the listeners are notified by hand.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
		flush();
	}

	void flush() {
		// readAndDispatch returns false once the queue is empty, so this drains pending events
		// without sleeping.
		while (display.readAndDispatch()) {
		}
	}

	/** Runs the event loop until the condition holds; fails after ten seconds. */
	void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The loop sleeps only when no event was waiting, so queued events are handled without
			// delay.
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}

	/** How many times this process holds the port open. */
	static long timesOpen(Path port) throws IOException {
		// toRealPath follows socat's link to the pty device, which is what the /proc fd links
		// point to.
		Path device = port.toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					// An fd that closes while it is being listed can't be read, and counts as not
					// open.
					return Files.readSymbolicLink(fd).equals(device);
				} catch (IOException e) {
					return false;
				}
			}).count();
		}
	}

	@SuppressWarnings("unchecked")
	<T> T widget(String name) throws Exception {
		// Widgets are read from AdMoVeoTest's private fields by name, so renaming a field breaks
		// the tests.
		Field field = AdMoVeoTest.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(window);
	}

	public void close() throws IOException {
		// Closing a shell that is already disposed would throw, so this step is skipped if a test
		// closed it.
		if (!shell.isDisposed()) {
			shell.close();
			flush();
		}
		// The board closes last, after the window has let go of the port.
		board.close();
	}
}
