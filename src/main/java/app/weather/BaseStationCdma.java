/*
 * Reads the CDMA base station id and network id from the TelephonyManager and returns them as
 * {cellid, lac}; either stays -1 when no location is reported or when the lookup or cast throws.
 */
package app.weather;

import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Log;

public final class BaseStationCdma {
	public static int[] getCellIds(TelephonyManager tm) {

		int cellid = -1;
		int lac = -1;
		try {
			CdmaCellLocation cdmaCellLoc = (CdmaCellLocation) tm
					.getCellLocation();
			if (cdmaCellLoc != null) {
				// CDMA base station id and network id
				cellid = cdmaCellLoc.getBaseStationId();
				lac = cdmaCellLoc.getNetworkId();
			}

		} catch (Exception e) {
			Log.e("BaseStationCdma", "# (CDMA)Can not get Cell id #", e);
		}
		return (new int[] { cellid, lac });
	}
}
