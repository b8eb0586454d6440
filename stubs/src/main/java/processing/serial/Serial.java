/*
 * Stand-in for Processing's serial library, written for this project: only the members its code
 * calls. The port I/O is jSerialComm's.
 */
package processing.serial;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import java.lang.reflect.Method;
import java.util.LinkedList;

import processing.core.PApplet;

public class Serial {
	private final PApplet parent;
	private final SerialPort port;
	private final LinkedList buffer = new LinkedList();
	private Method serialEventMethod;

	/**
	 * The names of the serial ports present, such as /dev/ttyUSB0.
	 */
	public static String[] list() {
		SerialPort[] ports = SerialPort.getCommPorts();
		String[] names = new String[ports.length];
		for (int i = 0; i < ports.length; i++) {
			names[i] = ports[i].getSystemPortPath();
		}
		return names;
	}

	/**
	 * Opens the port and registers its dispose() with the parent. Each arriving byte is announced
	 * by calling the parent's public serialEvent(Serial), if it has one.
	 *
	 * @throws RuntimeException when the port can't be opened
	 */
	public Serial(PApplet parent, String portName, int rate) {
		this.parent = parent;
		try {
			port = SerialPort.getCommPort(portName);
		} catch (Exception e) {
			throw new RuntimeException("Error opening serial port " + portName, e);
		}
		port.setComPortParameters(rate, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
		if (!port.openPort()) {
			throw new RuntimeException("Error opening serial port " + portName);
		}
		try {
			serialEventMethod = parent.getClass().getMethod("serialEvent", Serial.class);
		} catch (NoSuchMethodException e) {
			serialEventMethod = null;
		}
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return SerialPort.LISTENING_EVENT_DATA_RECEIVED;
			}

			public void serialEvent(SerialPortEvent event) {
				byte[] data = event.getReceivedData();
				for (int i = 0; i < data.length; i++) {
					synchronized (buffer) {
						buffer.add(Integer.valueOf(data[i] & 0xFF));
					}
					announce();
				}
			}
		});
		parent.registerDispose(this);
	}

	private void announce() {
		if (serialEventMethod == null) {
			return;
		}
		try {
			serialEventMethod.invoke(parent, this);
		} catch (Exception e) {
			// A failing serialEvent() is reported and still called for every later byte, unlike
			// Processing's Serial, which stops calling it after the first failure.
			e.printStackTrace();
		}
	}

	/**
	 * The number of received bytes not read yet.
	 */
	public int available() {
		synchronized (buffer) {
			return buffer.size();
		}
	}

	/**
	 * The next received byte, 0 to 255, or -1 when none is waiting.
	 */
	public int read() {
		synchronized (buffer) {
			return buffer.isEmpty() ? -1 : ((Integer) buffer.removeFirst()).intValue();
		}
	}

	public void write(int b) {
		port.writeBytes(new byte[] {(byte) b}, 1);
	}

	/**
	 * Drops the received bytes not read yet.
	 */
	public void clear() {
		synchronized (buffer) {
			buffer.clear();
		}
	}

	public void stop() {
		dispose();
	}

	/**
	 * Closes the port; a closed port stays closed.
	 */
	public void dispose() {
		if (port.isOpen()) {
			port.removeDataListener();
			port.closePort();
		}
	}
}
