package nl.rennovo.id.util;

/**
 * <p>This interface is called if information becomes available via
 * the connection of the proxy.</p>
 *
 */
public interface ConnectionListener {

    /**
     * Receives each incoming byte as a value from 0 to 255, on the proxy's reading thread.
     */
    public void dataReceived(int d);
}
