package app.weather;

import android.content.Context;
import android.util.Log;

/**
 * Implements some functions about data connection.
 * 
 */
public final class DataConnectionUtils {

  /** Indicates that user is using data connection or not. */
  public static boolean networkConnecting = false;

  /** Empty byte array, prevent to new the object every time. */
  public static final byte[] EMPTY_BYTES = {};

  /**
   * Sets the data connection state.
   * 
   * @param open
   *          True if open.
   */
  public static void setNetworkConnecting(boolean open) {
    
    Log.d("DataConnectionUtils", "??? set network connectting: " + open + " ???");
    
    networkConnecting = open;
  }

  /**
   * Creates connection task.
   * 
   * @param ctx
   *          The Context instance.
   * @param cb
   *          The ResultCallback instance.
   * @return The task instance.
   */
  public static AbstractTask createConnection(Context ctx, ResultCallback cb) {
    return new UpgradeCheckTask(ctx, cb);

  }

  /**
   * Gets the data connection state.
   * 
   * @return The state.
   */
  public static boolean isNetworkConnecting() {
    return networkConnecting;
  }

  /**
   * Gets the network connection state.
   * 
   * @return The state.
   */
  public static boolean isNetworkConnected() {
    return DataConnectionManager.getInstance().isConnected();
  }

  /**
   * Resets the data connection.
   */
  public static void resetConnection() {
    DataConnectionManager.getInstance().stopDataConnection();
  }
}
