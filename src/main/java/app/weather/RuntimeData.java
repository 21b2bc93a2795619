/*
 * Lazily created singleton recording the platform. isAndroid is true when one OPhone framework
 * class cannot be loaded, and sdkVersion comes from Build.VERSION.SDK. AppProperties and
 * DataConnectionManager use both to choose their code paths.
 */
package app.weather;

import android.os.Build;
import android.util.Log;

public final class RuntimeData {
	private static byte[] lock = new byte[0];
	private static volatile RuntimeData instance = null;
	
	public boolean isAndroid = false;
	public int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	// Private constructor prevents instantiation from other classes
	private RuntimeData() {
		
		// Determine Android platform or Ophone platform
		try {
			// If this class loads, isAndroid stays false; any exception, such as
			// ClassNotFoundException, sets it true.
			Class.forName("oms.frmwork.gesture.GestureEvent");
		}catch(Exception e) {
			isAndroid = true;
		}
		
		Log.e("RuntimeData", "** android = " + this.isAndroid + "; sdk = " + this.sdkVersion + " **");
	}
		

	public static RuntimeData getInstance() {
		if( null == instance ) {
			synchronized (lock) {
				if( null == instance ) {
					instance = new RuntimeData();
				}
			}
		}

		return instance;
	}

}
