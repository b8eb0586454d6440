package nl.rennovo.id.creapro.arduino;

/**
 * Pin levels and modes for digitalWrite and pinMode.
 */
public interface ArduinoConstants {
    public static final int LOW    = 0;
    public static final int HIGH   = 1;
    /**
     * OUTPUT and HIGH are both 1; only the call they are passed to tells them apart.
     */
    public static final int OUTPUT = 1;
}
