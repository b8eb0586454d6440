package nl.rennovo.id.creapro.admoveo;

/**
 * The readings of the sensors, handed to the method that AdMoVeo.execute calls.
 */
public class SensorStatus {

	/**
	 * The last reading the board reported for this sensor's input, 0 if none.
	 */
	public int get(Sensor sensor) {
		// This reads at each call; a SensorStatus keeps no copy of the readings.
		return sensor.arduino.analogRead(sensor.pin);
	}
}
