/*
 * Connects to a board over a serial port through the Processing serial library and forwards every
 * received byte to the registered listeners. open takes a port name and a baud rate from the
 * parameters and builds a helper applet, whose serialEvent callback drains the port; write sends
 * single bytes, and close stops and releases the port so isOpen turns false.
 */
package nl.rennovo.id.util;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import processing.core.PApplet;
import processing.serial.Serial;

/**
 * <p>This class can be used to comunicate with Arduino via USB over serial.</p>
 *
 */
public class SerialProxy extends ConnectionProxy {
    /**
     * Exists only as the parent object the serial library needs; it keeps the proxy so incoming
     * serial events reach checkForInput.
     */
    public static class ProxyApplet extends PApplet {
        private static final long       serialVersionUID = 1L;
        final SerialProxy               serialProxy;

        public ProxyApplet(SerialProxy proxy) {
            serialProxy = proxy;
            super.disposeMethods = new PApplet.RegisteredMethods(this);
        }

        public void serialEvent(Serial serialPort) {
            serialProxy.checkForInput(serialPort);
        }
    }

    public void dispose() {
        // Nothing is open before open() or after close().
        if(serial != null)
            serial.dispose();
    }

    private ProxyApplet             applet          = null;
    private Serial                  serial          = null;

    /**
     * Reads until the port reports nothing left, so one event may forward several bytes, each to
     * every listener in arrival order.
     */
    private void checkForInput(Serial serialPort) {
        while(serialPort.available() > 0) {
            notifyListeners(serialPort.read());
        }
    }

    /**
     * Expects an open port: serial is null before open() and after a first close().
     */
    public void close() {
        serial.clear();
        serial.stop();
        serial.dispose();
        serial = null;
    }

    public boolean isOpen() {
        if(serial == null)
            return false;
        else
            return true;
    }

    public boolean open(Hashtable parameters) {
        String port = (String) parameters.get("port");
        // Both keys must be present; a missing rate makes this unboxing throw.
        int rate = ((Integer) parameters.get("rate")).intValue();

        // Serial needs a PApplet as its parent to deliver serial events
        applet = new ProxyApplet(this);
        serial = new Serial(applet, port, rate);

        if(serial == null)
            return false;
        else
            return true;
    }

    public void write(int d) {
        try {
            serial.write(d);
        } catch(Exception e) {
            Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, "There is a problem writting to the serial port.");
        }
    }
}
