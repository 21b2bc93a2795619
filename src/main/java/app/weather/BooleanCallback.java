package app.weather;

/**
 * Has a single method, so a lambda or anonymous class can implement it.
 */
public interface BooleanCallback {
    
	/**
	 * Callback with a boolean value
	 * @param flag the value
	 */
	void onStateChanged(boolean flag);
}
