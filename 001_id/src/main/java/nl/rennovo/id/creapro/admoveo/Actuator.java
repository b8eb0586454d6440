package nl.rennovo.id.creapro.admoveo;

import nl.rennovo.id.creapro.arduino.Arduino;

/**
 * An output driven by PWM, such as an LED or the buzzer.
 */
public class Actuator {

	Arduino arduino;
	int pin;

	public Actuator(Arduino arduino, int pin) {
		this.arduino = arduino;
		this.pin = pin;
	}

	/**
	 * @param power 0 (off) to 255 (full)
	 */
	public void setPower(int power) {
		// Power goes out unchecked; keeping it within 0 to 255 is the caller's job.
		arduino.analogWrite(pin, power);
	}

	public void off() {
		setPower(0);
	}
}
