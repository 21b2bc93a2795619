/*
 * Data-connection callback that logs an error when opening the connection ends with a non-zero
 * result code; otherwise it defers to the base class. The constructor ignores its argument.
 */
package app.weather;

import android.util.Log;

import oms.uclientcommon.dataconnection.OpenDataConnectionIfc;
import oms.weather.task.upgrade.DownloadService;

public
final class DownloadServiceCallback extends OpenDataConnectionIfc.Callback {
	public DownloadServiceCallback(DownloadService s) {
	}
	@Override
	public void openDataConnectionEnd(int resultCode, String msg) {
        super.openDataConnectionEnd(resultCode, msg);
        // Zero is the only result code treated as success here.
        int DEFAULT_APN = 0;
        if (resultCode != DEFAULT_APN) {
            Log.e("DownloadService", "Failed to open DataConnection");
        }
    }
	@Override
	public void proxyChanged(boolean isUsed, String proxyHost, int proxyPort) {
        super.proxyChanged(isUsed, proxyHost, proxyPort);
    }
}
