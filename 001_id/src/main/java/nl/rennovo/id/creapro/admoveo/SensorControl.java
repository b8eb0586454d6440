package nl.rennovo.id.creapro.admoveo;

/**
 * The control calls made on a sensor.
 */
public interface SensorControl {
	/**
	 * Switches the sensor on, so that its readings are reported.
	 */
	public void enable();

	/**
	 * Switches the sensor off.
	 */
	public void disable();
}
