package nl.rennovo.id.creapro.admoveo;

import nl.rennovo.id.creapro.arduino.Arduino;
import nl.rennovo.id.creapro.arduino.ArduinoConstants;

/**
 * A motor: its power on a PWM pin, its direction on a digital output.
 */
public class Motor extends Actuator implements ArduinoConstants {

	int directionPin;

	public Motor(Arduino arduino, int pin, int directionPin) {
		super(arduino, pin);
		this.directionPin = directionPin;
		// This is sent at once, so building a Motor writes to the board.
		arduino.pinMode(directionPin, OUTPUT);
	}

	public void forward() {
		// HIGH means forward and LOW backward; the power on the PWM pin is left as it was.
		arduino.digitalWrite(directionPin, HIGH);
	}

	public void backward() {
		arduino.digitalWrite(directionPin, LOW);
	}
}
