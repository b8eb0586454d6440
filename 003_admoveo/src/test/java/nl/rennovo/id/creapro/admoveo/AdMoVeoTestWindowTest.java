package nl.rennovo.id.creapro.admoveo;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdMoVeoTestWindowTest {
	@TempDir
	Path dir;

	@Test
	void connectsShowsReadingsDrivesActuatorsAndFreesThePort() throws Exception {
		try (WindowDriver driver = new WindowDriver()) {
			driver.connectReadDriveAndReconnect(dir, "");
		}
	}
}
