package nl.rennovo.id.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>This class can be used to generically access different serial
 * communication interfaces.
 *
 */
public abstract class ConnectionProxy {

    Vector listeners = new Vector();

    public abstract void write(int d);
    public abstract boolean open(Hashtable parameters);
    public abstract boolean isOpen();
    public abstract void close();

    /**
     * Listeners are called in the order they were added, on the thread that read the byte. They
     * are called from a copy of the list, so the list may change meanwhile, in a callback too.
     */
    public void notifyListeners(int d)
    {
        Iterator i = new Vector(listeners).iterator();

        while(i.hasNext())
            ((ConnectionListener)i.next()).dataReceived(d);
    }

    public void AddConnectionListener(ConnectionListener listener)
    {
        listeners.addElement(listener);
    }

    public void RemoveConnectionListener(ConnectionListener listener)
    {
        listeners.remove(listener);
    }
}
