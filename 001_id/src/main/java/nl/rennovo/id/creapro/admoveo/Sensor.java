package nl.rennovo.id.creapro.admoveo;

import java.util.Iterator;
import java.util.Vector;

import nl.rennovo.id.creapro.arduino.Arduino;
import nl.rennovo.id.creapro.arduino.ArduinoListener;

public abstract class Sensor implements ArduinoListener, SensorControl {

	Arduino arduino;
	int pin;
	Vector listeners = new Vector();

	static Vector sensors = new Vector();

	boolean isEnabled = false;

	public static Vector getSensors() {
		return sensors;
	}

	public Sensor(Arduino arduino, int pin) {
		this.pin = pin;
		this.arduino = arduino;
		// Every constructed sensor stays in the static list; nothing here removes it.
		sensors.add(this);
	}

	public void addSensorListener(AdMoVeoListener listener) {
		listeners.add(listener);
	}

	/**
	 * A data event to filter the events only to those for this pin
	 * and pass it on to the registered listeners.
	 *
	 * Don't mess with this.
	 */
	public void analogAvailable(int pin, int oldValue, int newValue) {
		// Events may arrive for other pins, so only this sensor's pin is forwarded.
		if (pin == this.pin) {
			notifyListeners(oldValue, newValue);
		}
	}

	/**
	 * A data event to filter the events only to those for this pin
	 * and pass it on to the registered listeners.
	 *
	 * Don't mess with this.
	 */
	public void digitalAvailable(int pin, int oldValue, int newValue) {
		if (pin == this.pin) {
			notifyListeners(oldValue, newValue);
		}
	}

	// notify the listeners that the value of a pin has changed
	private void notifyListeners(int oldValue, int newValue) {

		// Listeners are called in registration order; one added twice is called twice. A copy of
		// the list is walked, so a listener may be added or removed meanwhile.
		Iterator it = new Vector(listeners).iterator();
		while (it.hasNext()) {
			AdMoVeoListener l = (AdMoVeoListener) it.next();
			l.inputAvailable(this, oldValue, newValue);
		}
	}

	/**
	 * Removes a previously registered sensor listener.
	 *
	 * @see AdMoVeoListener
	 */
	public void removeSensorListener(AdMoVeoListener listener) {
		// Removes only the first registration of a listener added more than once.
		listeners.remove(listener);
	}

	public int getPin() {
		return pin;
	}

	/**
	 * Enables a particular sensor
	 */
	public void enable() {
		// Only sets the flag; the event methods here do not check it.
		isEnabled = true;
	}

	/**
	 * Disables a particular sensor
	 */
	public void disable() {
		isEnabled = false;
	}

	public boolean isEnabled() {
		return isEnabled;
	}
}
