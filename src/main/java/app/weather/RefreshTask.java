/*
 * Starts the data connection through DataConnectionManager; it never delivers.
 */
package app.weather;

public final class RefreshTask extends HandlerTask {
    @Override
    public final void run() {
        DataConnectionManager.getInstance().startDataConnection();
    }
}
