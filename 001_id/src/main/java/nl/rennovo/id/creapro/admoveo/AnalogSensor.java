package nl.rennovo.id.creapro.admoveo;

import nl.rennovo.id.creapro.arduino.Arduino;

/**
 * A sensor on an analog input. While it is enabled the board reports that input.
 */
public class AnalogSensor extends Sensor {

	public AnalogSensor(Arduino arduino, int pin) {
		super(arduino, pin);
	}

	public void enable() {
		super.enable();
		// For pin 8 this sends 0xC8 1, and disable sends 0xC8 0.
		arduino.enableAnalogInput(pin);
	}

	public void disable() {
		super.disable();
		arduino.disableAnalogInput(pin);
	}
}
