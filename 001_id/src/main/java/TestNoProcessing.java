import nl.rennovo.id.creapro.admoveo.AdMoVeo;
import nl.rennovo.id.creapro.admoveo.Sensor;
import nl.rennovo.id.creapro.admoveo.SensorStatus;

public class TestNoProcessing {

	AdMoVeo admoveo;
	int bgcolor = 255;

	public TestNoProcessing() {
		admoveo = new AdMoVeo(this, 5333);
		admoveo.getLeftDistanceSensor().enable();
	}

	public void draw() {

	}

	public void inputAvailable(Sensor sensor, int oldValue, int newValue) {
		// Only events from the left distance sensor, matched by identity, update the LED.
		if (sensor == admoveo.getLeftDistanceSensor()) {
			admoveo.execute("changeBlueLed", 0); // n is hier een dummy
		}

	}
	/**
	 * dit is de "callback" die we doen vanuit inputAvailable
	 * @param s
	 */
	public void changeBlueLed(SensorStatus s) {
		// A reading of 1020 divided by 4 gives power 255.
		bgcolor = s.get(admoveo.getLeftDistanceSensor()) / 4;
		admoveo.getBlueLed().setPower(bgcolor);
	}

	public static void main(String[] args) {
		new TestNoProcessing();
	}

}
