package nl.rennovo.id.creapro.arduino;

/**
 * <p>This interface can be used to get callback notification when a pin changes its value.</p>
 */
public interface ArduinoListener {

    /**
     * Called once for each pin that changed, with its previous and its new value.
     */
    public void digitalAvailable(int pin, int oldValue, int newValue);
    public void analogAvailable(int pin, int oldValue, int newValue);
}
