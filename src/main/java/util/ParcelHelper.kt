package util

import android.os.Parcel
import android.os.Parcelable

/** Writes parcelables for the code that reads their parcelled fields back. */
object ParcelHelper {
    @JvmStatic
    fun writeToParcel(parcelable: Parcelable, parcel: Parcel) {
        parcelable.writeToParcel(parcel, 0)
    }
}
