package app.command.base

import android.os.Parcel
import android.os.Parcelable

/**
 * A video test's result as [app.command.base.VideoTestListener] passes it between processes, in and
 * out: its JSON.
 */
class VideoResult(var json: String? = null) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(json)

    fun readFromParcel(source: Parcel) {
        json = source.readString()
    }

    override fun describeContents() = 0
}
