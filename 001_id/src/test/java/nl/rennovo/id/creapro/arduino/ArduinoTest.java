/*
 * Checks the Arduino link byte by byte. Commands written through a TCP BoardPeer must arrive as
 * exact byte sequences, and board messages must update versions, counters and pin readings.
 * Parsing is also fed directly through dataReceived on an Arduino whose connection failed, so the
 * tests need no board. The last two tests show how a stray command byte restarts parsing and how a
 * digital message calls back once per changed pin.
 */
package nl.rennovo.id.creapro.arduino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import nl.rennovo.id.util.SerialProxy;

import org.junit.jupiter.api.Test;

class ArduinoTest {

	/** A parent as an applet would be: called back by reflection. */
	public static class ReflectedParent {
		final List<String> calls = new ArrayList<>();

		public void analogAvailable(int pin, int oldValue, int newValue) {
			calls.add("analog " + pin + " " + oldValue + " " + newValue);
		}
	}

	/** A listener, which the Arduino calls directly. */
	public static class Parent extends ReflectedParent implements ArduinoListener {
		public void digitalAvailable(int pin, int oldValue, int newValue) {
			calls.add("digital " + pin + " " + oldValue + " " + newValue);
		}
	}

	@Test
	void linkWritesEachCommandAndParsesTheBoardsMessages() throws Exception {
		try (BoardPeer board = new BoardPeer(0)) {
			ReflectedParent parent = new ReflectedParent();
			Arduino arduino = new Arduino(parent, board.port());
			board.accept();
			arduino.pinMode(7, 1);
			arduino.digitalWrite(2, 1);
			arduino.digitalWrite(9, 1);
			arduino.analogWrite(9, 200);
			arduino.enableAnalogInput(3);
			arduino.disableDigitalInput(4);
			arduino.setAnalogPullInterval(300);
			arduino.setAnalogStep(5);
			arduino.setSerialPullInterval(20);
			arduino.reportCommandCount();
			// Worked values: digitalWrite(9) sets bit 2 of the second byte while pin 2 stays high,
			// giving 0x04,0x04. 200 is 72 + 1·128. For the analog pull interval, 300 is 2·128 +
			// 44, so the 2 joins select 0x10 as 0x12.
			board.expect(0xF4, 7, 1, 0x90, 0x04, 0, 0x90, 0x04, 0x04, 0xE9, 72, 1, 0xC3, 1, 0xD4, 0,
					0xFD, 0x12, 44, 0xFD, 0x20, 5, 0xFD, 0, 20, 0xFD, 0x61, 1);

			// The version is sent minor first (3), then major (2). The command count is 1·128 + 5
			// = 133. 0x10 sets digital pin 4. 0xE3 gives analog 3 the value 200.
			board.send(0xF9, 3, 2, 0xFD, 0x61, 5, 0x90, 0x10, 0, 0xE3, 72, 1);
			for (int i = 0; i < 100 && arduino.analogRead(3) == 0; i++) {
				Thread.sleep(20);
			}
			assertEquals(2, arduino.majorVersion);
			assertEquals(3, arduino.minorVersion);
			assertEquals(133, arduino.commandCount);
			assertEquals(1, arduino.digitalRead(4));
			assertEquals(200, arduino.analogRead(3));
			// Only the analog call appears: ReflectedParent is reached by reflection and has no
			// digitalAvailable.
			assertEquals(List.of("analog 3 0 200"), parent.calls);

			arduino.dispose();
			// The second dispose must not throw.
			arduino.dispose();
			assertTrue(board.closedByClient());
		}
	}

	@Test
	void theLinkClosesWhenTheBoardHangsUpAndAnUnopenedSerialLinkMayBeDisposed() throws Exception {
		try (BoardPeer board = new BoardPeer(0)) {
			Arduino arduino = new Arduino(new ReflectedParent(), board.port());
			board.accept();
			board.socket.close();
			for (int i = 0; i < 100 && arduino.connectionProxy.isOpen(); i++) {
				Thread.sleep(20);
			}
			assertFalse(arduino.connectionProxy.isOpen());
		}
		new SerialProxy().dispose();
	}

	/** An Arduino whose connection could not be opened, fed the board's bytes by hand. */
	private static Arduino unconnected(Parent parent) throws Exception {
		// Binding a free port and closing it at once leaves a port with nothing listening, so the
		// Arduino's connection attempt fails.
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		Arduino arduino = new Arduino(parent, port);
		arduino.addArduinoListener(parent);
		return arduino;
	}

	private static void feed(Arduino arduino, int... bytes) {
		for (int b : bytes) {
			arduino.dataReceived(b);
		}
	}

	@Test
	void aCommandByteMidMessageStartsANewMessageOfTwoSevenBitHalves() throws Exception {
		Parent listener = new Parent();
		Arduino arduino = unconnected(listener);
		// The 0xE1 arrives after a single data byte of the 0xE0 message, so that message is
		// dropped and analog 0 stays 0. Analog 1 then becomes 72 + 128 = 200, then 127 + 7·128 =
		// 1023. Each change is reported once, although Parent is both the reflected parent and a
		// listener.
		feed(arduino, 0xE0, 5, 0xE1, 72, 1, 0xE1, 0x7F, 7);
		assertEquals(0, arduino.analogRead(0));
		assertEquals(1023, arduino.analogRead(1));
		assertEquals(List.of("analog 1 0 200", "analog 1 200 1023"), listener.calls);
	}

	@Test
	void aDigitalReportCallsBackOncePerChangedPin() throws Exception {
		Parent listener = new Parent();
		Arduino arduino = unconnected(listener);
		feed(arduino, 0x90, 0b101, 0);
		// The second message clears bit 2 and sets bit 0 of the high byte, which is pin 7. Pin 0
		// stays high, so it is not reported again.
		feed(arduino, 0x90, 0b001, 0b001);
		assertEquals(List.of("digital 0 0 1", "digital 2 0 1", "digital 2 1 0", "digital 7 0 1"), listener.calls);
	}
}
