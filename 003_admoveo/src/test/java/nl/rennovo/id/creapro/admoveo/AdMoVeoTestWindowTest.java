/*
 * Runs WindowDriver against this module's AdMoVeoTest window, whose connection message and error
 * handling differ from the other modules'.
 */
package nl.rennovo.id.creapro.admoveo;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdMoVeoTestWindowTest {
	@TempDir
	Path dir;

	@Test
	void connectsShowsReadingsDrivesActuatorsAndFreesThePort() throws Exception {
		try (WindowDriver driver = new WindowDriver()) {
			// An empty format means the message label must be empty once connected.
			driver.connectReadDriveAndReconnect(dir, "");
		}
	}

	@Test
	void portThatCannotBeOpenedKeepsTheWindowWithControlsHidden() throws Exception {
		try (WindowDriver driver = new WindowDriver()) {
			// Only the hidden controls are checked here; the message text is not asserted.
			driver.choose(dir.resolve("missing").toString());
			assertFalse(driver.<Composite>widget("compositeControl").getVisible());
		}
	}
}
