package nl.rennovo.id.creapro.admoveo;

/**
 * Users wishing to receive updates from an AdMoVeo object must implement
 * this interface.
 */
public interface AdMoVeoListener {
  /**
   * Called whenever the input on a sensor's pin has changed.
   * @param sensor the sensor that received the new input
   * @param oldValue the previous value of the sensor
   * @param newValue the new value of the sensor
   */
  public void inputAvailable(Sensor sensor, int oldValue, int newValue);
}
