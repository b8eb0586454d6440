package nl.rennovo.id.creapro.arduino;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.rennovo.id.util.ConnectionListener;
import nl.rennovo.id.util.ConnectionProxy;
import processing.core.PApplet;

/**
 * <P>This class implements a means of communicating with an Arduino
 * board.
 *
 * <P>To learn the names of serial ports on your computer, run this in your applet:
 * <P><TT>println(Serial.list())</TT>
 *
 * <P>The parameter <code>parent</code> is usually a pointer to your
 * applet, that is usually set to <TT>this</TT>. It receives the
 * <TT>digitalAvailable()</TT> and <TT>analogAvailable()</TT> callbacks
 * when an input pin changes its value.
 *
 */
public class Arduino implements ArduinoConstants, SerialConstants, ConnectionListener {
    private Vector                  listeners           = new Vector();

    /*
     * PRIVATE ATTRIBUTES
     */
    private final int                DEFAULT_BAUD        = 57600;
    private final String             DEFAULT_HOST        = "localhost";
    private final int                DEFAULT_PORT        = 5331;

    Object                           parent              = null;
    ConnectionProxy                  connectionProxy     = null;

    /**
     * Data bytes still expected for the current message. It counts down from 2 to 0.
     */
    int                             waitForData         = 0;
    int                             executeMultiByteCommand = 0;
    int                             multiByteChannel    = 0;
    /**
     * Data bytes arrive into this array from the top down. Index 1 holds the first byte received
     * and index 0 holds the second.
     */
    int[]                           storedInputData     = new int[2];
    /**
     * Holds the last value written to each of pins 0 to 13. Every digitalWrite sends the state of
     * all of them.
     */
    int[]                           digitalOutputData   = new int[14];
    int[]                           digitalInputData    = new int[14];
    int[]                           analogInputData     = new int[16];
    int                             majorVersion        = 0;
    int                             minorVersion        = 0;
    int                             serialPullInterval  = 20;
    int                             analogPullInterval  = 20;
    int                             analogStep          = 1;
    int                             writeCount          = 0;
    int                             readCount           = 0;
    int                             commandCount        = 0;
    int                             eventCount          = 0;

    /**
     * Values from before the latest update. They are compared with the new ones to find pins that
     * changed.
     */
    int[]                           savedDigitalInputData = new int[14];
    int[]                           savedAnalogInputData = new int[16];

    /**
     * Signature (pin, old, new) looked up on the parent for the reflective callbacks.
     */
    Class[]                         paramTypes3         = {int.class, int.class, int.class};

    /**
     * The constructors with an int port, or none, connect through SocketProxy. The constructors
     * with a String name use SerialProxy.
     */
    public Arduino(Object parent) {
        Hashtable parameters = new Hashtable();
        parameters.put("host", DEFAULT_HOST);
        parameters.put("port", new Integer(DEFAULT_PORT));
        this.init(parent, "nl.rennovo.id.util.SocketProxy", parameters);
    }

    public Arduino(Object parent, int port) {
        Hashtable parameters = new Hashtable();
        parameters.put("host", DEFAULT_HOST);
        parameters.put("port", new Integer(port));
        this.init(parent, "nl.rennovo.id.util.SocketProxy", parameters);
    }

    public Arduino(Object parent, int port, String host) {
        Hashtable parameters = new Hashtable();
        parameters.put("host", host);
        parameters.put("port", new Integer(port));
        this.init(parent, "nl.rennovo.id.util.SocketProxy", parameters);
    }

    public Arduino(Object parent, String name) {
        Hashtable parameters = new Hashtable();
        parameters.put("port", name);
        parameters.put("rate", new Integer(DEFAULT_BAUD));
        this.init(parent, "nl.rennovo.id.util.SerialProxy", parameters);
    }

    public Arduino(Object parent, String name, int rate) {
        Hashtable parameters = new Hashtable();
        parameters.put("port", name);
        parameters.put("rate", new Integer(rate));
        this.init(parent, "nl.rennovo.id.util.SerialProxy", parameters);
    }

    public void addArduinoListener(ArduinoListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns the last value the board reported, or 0 if it has reported none. No request is sent.
     */
    public int analogRead(int pin) {
        return analogInputData[pin];
    }

    /**
     * Writes an analog value (PWM-wave) to a pin. Can be used to set
     * LED brightness to a pin marked as PWM.
     *
     * <P>Use <TT>analogWrite()</TT> only on pins marked with
     * "PWM". On boards with a "PWM size" of 6, you can try
     * <TT>analogWrite()</TT> on pins 3, 5, 6, 9, 10, and 11.
     *
     * <P>The Arduino's PWM outputs generate a constant rectangular
     * wave of the specified duty cycle until the next call to
     * <TT>analogWrite()</TT>.
     *
     * <P>The analogWrite function has nothing to do with the analog
     * pins or the <TT>analogRead()</TT> function.
     *
     * <PRE><SPAN CLASS="preproc">cm.analogWrite</SPAN>(ledPin, 128);
     * <SPAN CLASS="preproc">cm.analogWrite</SPAN>(ledPin, 64);</PRE>
     *
     * @param pin Pin number to write to
     *
     * @param value Value to write to the pin (usually a range between
     *              0 (off) and 255 (on full))
     *
     */
    public synchronized void analogWrite(int pin, int value) {
        // Only the low nibble of pin is sent, so pin 16 addresses pin 0. The value goes out as two
        // 7-bit parts, e.g. 200 becomes 72 then 1. Values above 16383 give a second byte of 128 or
        // more.
        write(0xE0 | (pin & 0x0F));
        write(value & 0x7F);
        write(value >> 7);
    }

    protected synchronized void clearCommandCount() {
        // A debug request is 0xFD, then a counter selector with the flag in its low nibble, then
        // the flag again. Clearing uses 0 and reporting uses 1.
        write(0xFD);
        write(0x60 | (0 & 0x0F));
        write(0);
    }

    protected synchronized void clearEventCount() {
        write(0xFD);
        write(0x70 | (0 & 0x0F));
        write(0);
    }

    protected synchronized void clearReadCount() {
        write(0xFD);
        write(0x40 | (0 & 0x0F));
        write(0);
    }

    protected synchronized void clearWriteCount() {
        write(0xFD);
        write(0x50 | (0 & 0x0F));
        write(0);
    }

    /**
     * Parses the incoming byte stream. A byte of 128 or more starts a command; below 0xF0 its high
     * nibble is the command and its low nibble the channel. Commands 0x90, 0xE0, 0xF9 and 0xFD
     * then take two data bytes below 128. Other commands are ignored.
     */
    public void dataReceived(int inputData) {
        int executeCommand = 0;

        // A byte of 128 or more that arrives mid-message goes to the command branch instead of
        // being stored.
        if((waitForData > 0) && (inputData < 128)) {
            waitForData--;
            storedInputData[waitForData] = inputData;
            if((executeMultiByteCommand != 0) && (waitForData == 0)) {
                switch(executeMultiByteCommand) {
                    case 0x90:                                  /* Digital message */
                        setDigitalInputs(storedInputData[1], storedInputData[0]);
                        break;
                    case 0xE0:                                  /* Analog message */
                        setAnalogInput(multiByteChannel, storedInputData[1], storedInputData[0]);
                        break;
                    case 0xF9:                                  /* Version report */
                        setVersion(storedInputData[1], storedInputData[0]);
                        break;
                    case 0xFD:                                  /* Debug command result */
                        setDebugCounters(storedInputData[1], storedInputData[0]);
                        break;
                }
            }
        }
        else {
            if(inputData < 0xF0) {
                executeCommand = inputData & 0xF0;
                // The channel is updated only for commands below 0xF0. It is used only by the
                // analog message.
                multiByteChannel = inputData & 0x0F;
            }
            else
                executeCommand = inputData;
            switch(executeCommand) {
                case 0x90:
                case 0xE0:
                case 0xF9:
                case 0xFD:
                    waitForData = 2;
                    executeMultiByteCommand = executeCommand;
                    break;
            }
        }

    }

    /**
     * Returns the last reported level. Pins run from 0 to 13.
     */
    public int digitalRead(int pin) {
        return digitalInputData[pin];
    }

    public synchronized void digitalWrite(int pin, int value) {
        int transmitByte = 0;

        // The cache is written before anything is sent, so a pin outside 0 to 13 throws before any
        // byte goes out.
        digitalOutputData[pin] = value;
        write(0x90);
        // Any nonzero value counts as high. Pin i sets bit i of the first byte and pin i+7 sets
        // bit i of the second; pins 2 and 9 high give 0x04, 0x04.
        for(int i = 0; i <= 6; i++)
            if(digitalOutputData[i] != 0) {
                transmitByte |= 1 << i;
            }
        write(transmitByte);
        transmitByte = 0;
        for(int i = 7; i <= 13; i++)
            if(digitalOutputData[i] != 0) {
                transmitByte |= 1 << (i - 7);
            }
        write(transmitByte);
    }

    public synchronized void disableAnalogInput(int pin) {
        // The pin is not masked, so it must be 0 to 15. A higher value changes the command nibble.
        write(0xC0 | pin);
        write(0);
    }

    public synchronized void disableDigitalInput(int pin) {
        write(0xD0 | pin);
        write(0);
    }

    public synchronized void enableAnalogInput(int pin) {
        write(0xC0 | pin);
        write(1);
    }

    public synchronized void enableDigitalInput(int pin) {
        write(0xD0 | pin);
        write(1);
    }

    /**
     * Closes the connection. A second call does nothing.
     */
    public void dispose() {
        if(connectionProxy != null) {
            connectionProxy.RemoveConnectionListener(this);
            connectionProxy.close();
            connectionProxy = null;
        }
    }

    /**
     * Attempt to close cleanly.
     *
     */
    protected void finalize() throws Throwable {
        try {                                    // Attempt to close the connection
            if(connectionProxy != null) {
                connectionProxy.RemoveConnectionListener(this);
                connectionProxy.close();
            }
        } catch(Exception ex) {
        } finally {
            super.finalize();
        }
    }

    private void init(Object parent, String proxy, Hashtable parameters) {
        // who we are
        this.parent = parent;
        try {
            // The proxy is found by class name and needs a public no-argument constructor. If
            // creation fails, connectionProxy stays null and write drops every byte.
            Class klass = Class.forName(proxy, false, getClass().getClassLoader());
            connectionProxy = (ConnectionProxy) klass.newInstance();
        } catch(Exception e) {
            Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, e);
            return;
        }

        // The listener is registered before open so that no byte arriving during open is missed.
        connectionProxy.AddConnectionListener(this);
        if(!connectionProxy.open(parameters)) {
            Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, "Could not open the connection.");
            return;
        }
        // An applet parent closes the connection when it stops.
        if(parent instanceof PApplet)
            ((PApplet) parent).registerDispose(this);

        try {
            // Blocks the constructor for two seconds after a successful open. An interrupt only
            // ends the wait early.
            Thread.sleep(2000);
        } catch(InterruptedException e) {
        }
    }

    /**
     * Notifies the parent and all listeners if the value of the given
     * analog pin has changed.
     */
    private void notifyAnalogInput(int pin) {
        Class klass;
        Method callback;
        Object[] parameters;

        if(analogInputData[pin] != savedAnalogInputData[pin]) {
            // Call the callback on the parent object.

            if((this.parent != null) && !(this.parent instanceof ArduinoListener)) {
                klass = this.parent.getClass();
                try {
                    callback = klass.getMethod("analogAvailable", paramTypes3);
                    parameters = new Object[] {new Integer(pin), new Integer(savedAnalogInputData[pin]), new Integer(analogInputData[pin])};
                    callback.invoke(this.parent, parameters);
                } catch(Exception e) {
                }
            }
            // Callback all listener
            Iterator it = listeners.iterator();
            while(it.hasNext())
                ((ArduinoListener) it.next()).analogAvailable(pin, savedAnalogInputData[pin], analogInputData[pin]);
        }
    }

    private void notifyDigitalInputs() {
        Class klass;
        Method callback;
        Object[] parameters;

        // Reports each changed pin separately, lowest pin first.
        for(int i = 0; i <= 13; i++)
            if(digitalInputData[i] != savedDigitalInputData[i]) {
                // Call the callback on the parent object.
                if((this.parent != null) && !(this.parent instanceof ArduinoListener)) {
                    klass = this.parent.getClass();
                    try {
                        callback = klass.getMethod("digitalAvailable", paramTypes3);
                        parameters = new Object[] {new Integer(i), new Integer(savedDigitalInputData[i]), new Integer(digitalInputData[i])};
                        callback.invoke(this.parent, parameters);
                    } catch(Exception e) {
                    }
                }
                // Callback all listeners
                Iterator it = listeners.iterator();
                while(it.hasNext())
                    ((ArduinoListener) it.next()).digitalAvailable(i, savedDigitalInputData[i], digitalInputData[i]);
            }
    }

    /**
     * Sets the digital pin to INPUT or OUTPUT mode
     *
     * <P>Set a digital pin to <TT>INPUT</TT> to read the pin, or
     * <TT>OUTPUT</TT> to write to the pin.
     *
     * <P>Note: Pins configured as <TT>INPUT</TT> are said to be in a
     * high-impedance state. One way of thinking about this is that
     * <TT>INPUT</TT> pins require very little current to move the
     * input pin voltage one way or the other, and therefore they
     * disturb a circuit very little. One consequence of this is that
     * if there isn't something connected to a pin defined as
     * <TT>INPUT</TT>, the pin "floats." That is, the pin will report
     * seemingly random changes in state, picking up electrical noise
     * from the environment, or capacitively coupling the state of a
     * nearby pin.
     *
     * <P>To avoid this, use <TT>INPUT</TT> mode only when a pin is
     * connected to another circuit. If that other circuit is turned
     * off, or disconnected, then use <TT>pinMode()</TT> to set the
     * pin back to <TT>OUTPUT</TT>. Alternately, connect a resistor
     * (4.7K to 10K) to either 5 volts (to have the pin normally read
     * <TT>HIGH</TT>), or to ground (to have the pin normally read
     * <TT>LOW</TT>).
     *
     * @param pin Pin number to change mode
     *
     */
    public synchronized void pinMode(int pin, int mode) {
        write(0xF4);
        write(pin);
        write(mode);
    }

    public synchronized void removeArduinoListener(ArduinoListener listener) {
        listeners.remove(listener);
    }

    protected synchronized void reportCommandCount() {
        write(0xFD);
        write(0x60 | (1 & 0x0F));
        write(1);
    }

    protected synchronized void reportEventCount() {
        write(0xFD);
        write(0x70 | (1 & 0x0F));
        write(1);
    }

    protected synchronized void reportReadCount() {
        write(0xFD);
        write(0x40 | (1 & 0x0F));
        write(1);
    }

    protected synchronized void reportWriteCount() {
        write(0xFD);
        write(0x50 | (1 & 0x0F));
        write(1);
    }

    private void saveAnalogInput(int pin) {
        savedAnalogInputData[pin] = analogInputData[pin];
    }

    private void saveDigitalInputs() {
        for(int i = 0; i <= 13; i++)
            savedDigitalInputData[i] = digitalInputData[i];
    }

    private void setAnalogInput(int pin, int lowByte, int highByte) {
        // The old value is saved before it is overwritten, so notify can compare the two.
        this.saveAnalogInput(pin);
        // Combines two 7-bit parts: low 72 and high 1 give 200.
        analogInputData[pin] = (highByte * 128) + lowByte;
        this.notifyAnalogInput(pin);
    }

    /**
     * Set the intervall for analog port pulling.
     *
     */
    public synchronized void setAnalogPullInterval(int interval) {
        write(0xFD);
        // Tag 0x10 with bits 7 to 10 of the interval, then the low 7 bits. For example, 300 is
        // sent as 0x12 then 44. Bits above 10 are lost.
        write(0x10 | (interval >> 7 & 0x0F));
        write(interval % 128);
    }

    /**
     * Set the analog pulling step.
     *
     */
    public synchronized void setAnalogStep(int step) {
        write(0xFD);
        write(0x20 | (step >> 7 & 0x0F));
        write(step % 128);
    }

    private void setDebugCounters(int highByte, int lowByte) {
        // An 11-bit count: the low nibble of highByte times 128, plus lowByte. The high nibble
        // selects the counter, using the same selectors as the report and clear methods.
        int value = (highByte & 0x0F) * 128 + lowByte;
        String s = "Strange, unknown message.";

        switch(highByte & 0xF0) {
            case 0x60:
                commandCount = value;
                s = "Commands received: " + value;
                break;

            case 0x70:
                eventCount = value;
                s = "Events sent: " + value;
                break;

            case 0x40:
                readCount = value;
                s = "Bytes receved: " + value;
                break;

            case 0x50:
                writeCount = value;
                s = "Bytes sent: " + value;
                break;
        }
        System.out.println(s);
    }

    private void setDigitalInputs(int lowPorts, int highPorts) {
        this.saveDigitalInputs();
        for(int i = 0; i < 7; i++) {
            // Bit i of the first data byte is pin i and bit i of the second is pin i+7, the
            // reverse of digitalWrite.
            digitalInputData[i] = lowPorts >> i & 0x01;
            digitalInputData[i + 7] = highPorts >> i & 0x01;
        }
        this.notifyDigitalInputs();
    }

    /**
     * Set the intervall for serial port pulling.
     *
     */
    public synchronized void setSerialPullInterval(int interval) {
        write(0xFD);
        // Same layout as setAnalogPullInterval, but with tag 0x00.
        write((interval >> 7) & 0x0F);
        write(interval % 128);
    }

    private void setVersion(int minor, int major) {
        majorVersion = major;
        minorVersion = minor;
        Logger.getLogger(this.getClass().getPackage().getName()).log(Level.INFO, "\nArduino for Creative Programming\n(c) 2008 Example Design Studio\nFirmware Version: " + majorVersion + "." + minorVersion);
    }

    private void write(int d) {
        // Bytes are dropped without notice while no connection is open.
        if((connectionProxy != null) && connectionProxy.isOpen())
            connectionProxy.write(d);
    }
}
