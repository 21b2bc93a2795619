/*
 * Parcelable.Creator for ParcelData: rebuilds one object through ParcelData's Parcel constructor
 * and allocates typed arrays.
 */
package app.weather;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return new ParcelData(parcel);
    }

    @Override
    public final Object[] newArray(int n)
    {
        return (new ParcelData[n]);
    }

    ParcelableCreator()
    {
    }
}
