/*
 * Receives a finished task's result code along with the task itself.
 */
package app.weather;

public interface ResultCallback {
	void onResult(int resultCode, AbstractTask task);
}
