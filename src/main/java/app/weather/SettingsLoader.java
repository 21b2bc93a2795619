package app.weather;

import android.content.Context;

/**
 * Run when the server answers 401 (the passport is no longer accepted): signs the saved account
 * in again, off the caller's thread, so that it gets a new passport.
 */
public final class SettingsLoader implements Runnable {
    private Context context;
    private boolean logoutOnFailed;

    public SettingsLoader(Context context) {
        this.context = context;
    }

    public void loadSettings(boolean logoutOnFailed) {
        this.logoutOnFailed = logoutOnFailed;
        new Thread(this).start();
    }

    public void run() {
        new AccountUpdater(context).update(logoutOnFailed);
    }
}
