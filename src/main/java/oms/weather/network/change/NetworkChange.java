/*
 * Receives connectivity broadcasts and, when the reported network is connected and is not Wi-Fi,
 * has DataConnectionManager update its proxy for the context; every other outcome is only logged.
 */
package oms.weather.network.change;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.weather.DataConnectionManager;

public class NetworkChange extends BroadcastReceiver {

	public static boolean connected;

	@Override
    public void onReceive(Context context, Intent intent) {
		
        // A missing network extra is handled the same way as a disconnected network.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null && networkInfo.isConnected()) {
			Log.d("NetworkChange", "[W] Connectivity state changed: "+true);
			if(networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
				Log.d("NetworkChange", "- Reset network setting -");
				DataConnectionManager.getInstance().updateProxy(context);
			}
        } else {
			Log.d("NetworkChange", "[W] Connectivity state changed: "+false);
        }
	}

}
