package app.weather;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bundle carried through a Parcel; ParcelableCreator rebuilds it.
 */
final class ParcelData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator();
    Bundle data;

    ParcelData(Parcel parcel) {
        data = parcel.readBundle();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(data);
    }
}
