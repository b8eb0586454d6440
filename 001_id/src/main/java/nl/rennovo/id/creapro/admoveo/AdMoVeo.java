/*
 * Builds a robot of nine analog sensors, four PWM outputs and two motors on one Arduino link, and
 * passes sensor readings on to a parent object by reflection. Both public constructors open the
 * link and hand it to the private one. The private constructor looks up the parent's callback
 * once, then creates each sensor through sensor(pin), which wires it between the Arduino and this
 * object, and creates the outputs last. Readings travel from the Arduino to a Sensor, then to
 * inputAvailable here, then to the parent's method of the same name. execute instead pulls the
 * latest readings on demand through a SensorStatus.
 */
package nl.rennovo.id.creapro.admoveo;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.rennovo.id.creapro.arduino.Arduino;

/**
 * The AdMoVeo robot: its sensors and actuators on one Arduino.
 *
 * <P>The parameter <code>parent</code> is usually your applet, <TT>this</TT>. Each sensor's
 * readings reach its public <TT>inputAvailable(Sensor, int, int)</TT>, if it has one.
 */
public class AdMoVeo implements AdMoVeoListener {

	/* analog inputs of the sensors */
	public static final int LEFT_DISTANCE_SENSOR_PIN = 0;
	public static final int RIGHT_DISTANCE_SENSOR_PIN = 1;
	public static final int FRONT_DISTANCE_SENSOR_PIN = 2;
	public static final int LEFT_LIGHT_SENSOR_PIN = 3;
	public static final int RIGHT_LIGHT_SENSOR_PIN = 4;
	public static final int LEFT_SOUND_SENSOR_PIN = 5;
	public static final int RIGHT_SOUND_SENSOR_PIN = 6;
	public static final int LEFT_LINE_SENSOR_PIN = 7;
	public static final int RIGHT_LINE_SENSOR_PIN = 8;

	/* PWM outputs of the actuators */
	public static final int RED_LED_PIN = 3;
	/**
	 * These output numbers are only passed to analogWrite, while the sensor numbers above go only
	 * to enableAnalogInput and analogRead, so 3, 5 and 6 appear in both lists without being
	 * shared.
	 */
	public static final int GREEN_LED_PIN = 5;
	public static final int BLUE_LED_PIN = 6;
	public static final int BUZZER_PIN = 9;
	public static final int LEFT_MOTOR_PIN = 10;
	public static final int RIGHT_MOTOR_PIN = 11;

	/* digital outputs of the motors' directions */
	public static final int LEFT_MOTOR_DIRECTION_PIN = 7;
	/**
	 * Each Motor's constructor sets its direction pin to OUTPUT, so building the robot already
	 * writes a pinMode command for 7 and then one for 8.
	 */
	public static final int RIGHT_MOTOR_DIRECTION_PIN = 8;

	Object parent;
	Arduino arduino;
	/**
	 * Null when the parent has no public inputAvailable(Sensor, int, int); readings are then
	 * dropped in inputAvailable below.
	 */
	Method inputAvailable;

	Sensor leftDistanceSensor, rightDistanceSensor, frontDistanceSensor;
	Sensor leftLightSensor, rightLightSensor;
	Sensor leftSoundSensor, rightSoundSensor;
	Sensor leftLineSensor, rightLineSensor;
	Actuator redLed, greenLed, blueLed, buzzer;
	Motor leftMotor, rightMotor;

	/**
	 * Connects over TCP to the given port on this machine.
	 */
	public AdMoVeo(Object parent, int port) {
		this(parent, new Arduino(parent, port));
	}

	/**
	 * Connects over the named serial port.
	 */
	public AdMoVeo(Object parent, String serialPort) {
		this(parent, new Arduino(parent, serialPort));
	}

	private AdMoVeo(Object parent, Arduino arduino) {
		this.parent = parent;
		this.arduino = arduino;
		try {
			// getMethod matches only public methods with exactly these parameter types. The parent
			// must not be null, since its class is read here.
			inputAvailable = parent.getClass().getMethod("inputAvailable", new Class[] {Sensor.class, int.class, int.class});
		} catch (NoSuchMethodException e) {
			inputAvailable = null;
		}
		leftDistanceSensor = sensor(LEFT_DISTANCE_SENSOR_PIN);
		rightDistanceSensor = sensor(RIGHT_DISTANCE_SENSOR_PIN);
		frontDistanceSensor = sensor(FRONT_DISTANCE_SENSOR_PIN);
		leftLightSensor = sensor(LEFT_LIGHT_SENSOR_PIN);
		rightLightSensor = sensor(RIGHT_LIGHT_SENSOR_PIN);
		leftSoundSensor = sensor(LEFT_SOUND_SENSOR_PIN);
		rightSoundSensor = sensor(RIGHT_SOUND_SENSOR_PIN);
		leftLineSensor = sensor(LEFT_LINE_SENSOR_PIN);
		rightLineSensor = sensor(RIGHT_LINE_SENSOR_PIN);
		redLed = new Actuator(arduino, RED_LED_PIN);
		greenLed = new Actuator(arduino, GREEN_LED_PIN);
		blueLed = new Actuator(arduino, BLUE_LED_PIN);
		buzzer = new Actuator(arduino, BUZZER_PIN);
		// The motors are built after every sensor, so their pinMode commands are written in the
		// order left (pin 7), then right (pin 8).
		leftMotor = new Motor(arduino, LEFT_MOTOR_PIN, LEFT_MOTOR_DIRECTION_PIN);
		rightMotor = new Motor(arduino, RIGHT_MOTOR_PIN, RIGHT_MOTOR_DIRECTION_PIN);
	}

	private Sensor sensor(int pin) {
		Sensor sensor = new AnalogSensor(arduino, pin);
		// Both registrations are needed. Without the first, the sensor never receives board data.
		// Without the second, its readings never reach this object or the parent.
		arduino.addArduinoListener(sensor);
		sensor.addSensorListener(this);
		return sensor;
	}

	/**
	 * Passes a sensor's reading on to the parent's inputAvailable.
	 */
	public void inputAvailable(Sensor sensor, int oldValue, int newValue) {
		if (inputAvailable == null) return;
		try {
			// A failure raised by the parent's method arrives wrapped in an
			// InvocationTargetException. It is logged rather than rethrown, so the sensor that
			// reported the reading never sees it.
			inputAvailable.invoke(parent, new Object[] {sensor, new Integer(oldValue), new Integer(newValue)});
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, e);
		}
	}

	/**
	 * Calls the parent's public method of that name with the current sensor readings, as
	 * <TT>method(SensorStatus)</TT>.
	 *
	 * @param n not used
	 */
	public void execute(String method, int n) {
		try {
			// The method is looked up on every call, so a wrong name or parameter type logs a
			// NoSuchMethodException each time. Each call gets a fresh SensorStatus, whose get
			// returns the last reading stored by the Arduino.
			parent.getClass().getMethod(method, new Class[] {SensorStatus.class}).invoke(parent, new Object[] {new SensorStatus()});
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, e);
		}
	}

	public Arduino getArduino() {
		return arduino;
	}

	public Sensor getLeftDistanceSensor() {
		return leftDistanceSensor;
	}

	public Sensor getRightDistanceSensor() {
		return rightDistanceSensor;
	}

	public Sensor getFrontDistanceSensor() {
		return frontDistanceSensor;
	}

	public Sensor getLeftLightSensor() {
		return leftLightSensor;
	}

	public Sensor getRightLightSensor() {
		return rightLightSensor;
	}

	public Sensor getLeftSoundSensor() {
		return leftSoundSensor;
	}

	public Sensor getRightSoundSensor() {
		return rightSoundSensor;
	}

	public Sensor getLeftLineSensor() {
		return leftLineSensor;
	}

	public Sensor getRightLineSensor() {
		return rightLineSensor;
	}

	public Actuator getRedLed() {
		return redLed;
	}

	public Actuator getGreenLed() {
		return greenLed;
	}

	public Actuator getBlueLed() {
		return blueLed;
	}

	public Actuator getBuzzer() {
		return buzzer;
	}

	public Motor getLeftMotor() {
		return leftMotor;
	}

	public Motor getRightMotor() {
		return rightMotor;
	}
}
