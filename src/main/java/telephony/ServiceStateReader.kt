/*
 * Pulls an int out of an Android ServiceState or its registration info by writing the object to a
 * Parcel and stepping over fields in a fixed order. findRegistrationValue picks the cellular
 * packet-switched entry and parses it, retrying with one more skipped int on SDK 33 and later when
 * the first walk throws. Each walk uses its own Parcel and recycles it.
 */
package telephony

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.telephony.AccessNetworkConstants
import android.telephony.CellIdentity
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.util.SparseArray
import app.core.DeviceSdk
import app.core.ServiceLocator
import app.reflect.Reflector
import util.ParcelHelper

/**
 * Holds whatever a constructor received. Only a DeviceSdk is ever consulted, for its SDK level.
 */
class ServiceStateReader private constructor(
  val reflector: Any?
) {

  constructor(reflector: Reflector) : this(reflector as Any)
  constructor(serviceLocator: ServiceLocator) : this(serviceLocator as Any)
  internal constructor(deviceSdk: DeviceSdk?) : this(deviceSdk as Any?)
  constructor() : this(SparseArray<Int>())

  @Suppress("DEPRECATION")
  fun findRegistrationValue(serviceState: ServiceState?): Int? {
    if (serviceState == null) return null
    // This is the first WWAN entry whose domain bits include packet-switched. When there is none,
    // the result is null.
    val registrationInfo =
      serviceState.networkRegistrationInfoList.firstOrNull { info ->
        info.transportType == AccessNetworkConstants.TRANSPORT_TYPE_WWAN &&
          (info.domain and NetworkRegistrationInfo.DOMAIN_PS) != 0
      }

    // On SDK 33 and later, retry with one more leading int skipped
    var nrState = registrationInfo?.let { info ->
      try {
        parseRegistrationInfo(info, addNrState = false)
      } catch (e: Exception) {
        // A DeviceSdk given to the constructor overrides the device's SDK level. Below TIRAMISU, a
        // failed parse yields null.
        if (((reflector as? DeviceSdk)?.sdkInt ?: Build.VERSION.SDK_INT) >= Build.VERSION_CODES.TIRAMISU) {
          try {
            parseRegistrationInfo(info, addNrState = true)
          } catch (e: Exception) {
            null
          }
        } else null
      }
    }

    return nrState
  }

  companion object {
    // Walks the parcelled service state and returns the int read after the registration info list
    fun parseServiceState(serviceState: ServiceState?): Int? {
      if (serviceState == null) return null
      var result: Int? = null
      val parcel = Parcel.obtain()
      try {
        serviceState.writeToParcel(parcel, 1)
        parcel.setDataPosition(0)
        // Each skipped read must match the written layout, or later reads land on the wrong
        // fields.
        parcel.readInt()
        parcel.readInt()
        parcel.readString()
        parcel.readString()
        parcel.readString()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()

        val networkRegistrationInfoList = serviceState.networkRegistrationInfoList
        // readList appends into the service state's own list, so the read runs while holding that
        // list's lock.
        synchronized(networkRegistrationInfoList) {
          parcel.readList(
            networkRegistrationInfoList,
            NetworkRegistrationInfo::class.java.classLoader
          )
        }

        parcel.readInt()
        parcel.createIntArray()
        // The returned value is the int after one int and an int array. The strings and booleans
        // after it are read and dropped.
        result = parcel.readInt()

        parcel.readString()
        parcel.readString()
        parcel.readBoolean()
        parcel.readBoolean()
      } catch (e: Exception) {
      } finally {
        parcel.recycle()
      }
      return result
    }

    // Walks the parcelled registration info and returns the int read after the three parcelables
    @Suppress("DEPRECATION", "KotlinConstantConditions")
    fun parseRegistrationInfo(
      networkRegistrationInfo: NetworkRegistrationInfo,
      addNrState: Boolean
    ): Int? {
      // Exceptions reach the caller here, and findRegistrationValue depends on them to trigger its
      // retry.
      val parcel = Parcel.obtain()
      try {
        ParcelHelper.writeToParcel(networkRegistrationInfo, parcel)
        parcel.setDataPosition(0)
        parcel.readInt()
        parcel.readInt()
        parcel.readInt()
        if (addNrState) {
          parcel.readInt()
        }
        parcel.readInt()
        parcel.readInt()

        parcel.readInt()
        parcel.readBoolean()
        parcel.readList(ArrayList<Int>(), Int::class.javaObjectType.classLoader)

        // The value comes from the int right after these three parcelables.
        parcel.readParcelable<Parcelable?>(CellIdentity::class.java.classLoader)
        parcel.readParcelable<Parcelable?>(Any::class.java.classLoader)
        parcel.readParcelable<Parcelable?>(Any::class.java.classLoader)
        val nrState = parcel.readInt()
        parcel.readString()
        return nrState
      } finally {
        parcel.recycle()
      }
    }
  }

}
