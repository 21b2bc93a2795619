package app.weather;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

/**
 * Reads the serving cell: {cell id, location area code}, -1 when unknown.
 */
public final class CellInfoProvider {
	private Context context;

	public CellInfoProvider(Context context) {
		this.context = context;
	}

	public int[] getCellInfo() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				return BaseStationCdma.getCellIds(tm);
			}
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			if (location != null) {
				return new int[] { location.getCid(), location.getLac() };
			}
		} catch (Exception e) {
			Log.e("CellInfoProvider", "Can not get cell id", e);
		}
		return new int[] { -1, -1 };
	}
}
