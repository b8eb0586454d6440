package nl.rennovo.id.creapro.arduino;

/**
 * Constants of the serial link. None is needed yet.
 */
public interface SerialConstants {
}
