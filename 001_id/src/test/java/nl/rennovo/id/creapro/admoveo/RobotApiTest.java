/*
 * Drives a robot against a BoardPeer, checking the exact bytes each call writes and that a board
 * reading reaches the parent by reflection.
 */
package nl.rennovo.id.creapro.admoveo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import nl.rennovo.id.creapro.arduino.BoardPeer;

import org.junit.jupiter.api.Test;

class RobotApiTest {

	/** A parent as a sketch would be: called back by reflection. */
	public static class Parent {
		Sensor sensor;
		int reading;
		int statusReading;

		public void inputAvailable(Sensor sensor, int oldValue, int newValue) {
			this.sensor = sensor;
			this.reading = newValue;
		}

		public void show(SensorStatus status) {
			statusReading = status.get(sensor);
		}
	}

	@Test
	void robotDrivesItsActuatorsAndHandsItsSensorsReadingsToItsParent() throws Exception {
		try (BoardPeer board = new BoardPeer(0)) {
			Parent parent = new Parent();
			AdMoVeo robot = new AdMoVeo(parent, board.port());
			board.accept();
			// These pinMode commands come from the two Motor constructors before any call is made.
			board.expect(0xF4, 7, 1, 0xF4, 8, 1);
			robot.getLeftMotor().forward();
			robot.getLeftMotor().setPower(100);
			robot.getRightMotor().forward();
			robot.getLeftMotor().backward();
			robot.getBuzzer().setPower(64);
			robot.getBuzzer().off();
			// Every digitalWrite sends the whole port. Pin 7 is bit 0 of the second byte, so left
			// forward gives 0,1; adding right forward (pin 8) gives 0,3; left backward then clears
			// bit 0, giving 0,2.
			board.expect(0x90, 0, 1, 0xEA, 100, 0, 0x90, 0, 3, 0x90, 0, 2, 0xE9, 64, 0, 0xE9, 0, 0);

			robot.getRightLineSensor().enable();
			board.expect(0xC8, 1);
			// Analog input 8 with halves 0x7F and 7 makes 127 + 7·128 = 1023.
			board.send(0xE8, 0x7F, 7);
			// Readings arrive on another thread, so this polls for up to about two seconds.
			for (int i = 0; i < 100 && parent.reading == 0; i++) {
				Thread.sleep(20);
			}
			assertSame(robot.getRightLineSensor(), parent.sensor);
			assertEquals(1023, parent.reading);
			// Calls Parent.show, whose SensorStatus reads the stored value for the sensor reported
			// above.
			robot.execute("show", 0);
			assertEquals(1023, parent.statusReading);
			robot.getRightLineSensor().disable();
			board.expect(0xC8, 0);
			robot.getArduino().dispose();
		}
	}
}
