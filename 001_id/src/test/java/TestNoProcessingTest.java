/*
 * Checks that the TestNoProcessing program, connected on port 5333, enables analog input 0 and
 * sets output pin 6 to a quarter of each reading.
 */
import nl.rennovo.id.creapro.arduino.BoardPeer;

import org.junit.jupiter.api.Test;

class TestNoProcessingTest {

	@Test
	void leftDistanceReadingSetsTheBlueLedToAQuarterOfIt() throws Exception {
		try (BoardPeer board = new BoardPeer(5333)) {
			TestNoProcessing program = new TestNoProcessing();
			board.accept();
			board.expect(0xC0, 1);
			// 1020 is sent as a low half of 124 and a high half of 7. A quarter of it is 255,
			// which is written back as 127 and 1.
			board.send(0xE0, 1020 & 0x7F, 1020 >> 7);
			board.expect(0xE6, 127, 1);
			board.send(0xE0, 400 & 0x7F, 400 >> 7);
			board.expect(0xE6, 100, 0);
			program.admoveo.getArduino().dispose();
		}
	}
}
