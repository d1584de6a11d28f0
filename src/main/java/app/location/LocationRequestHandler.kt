/*
 * Holds two untyped slots whose meaning is set by the constructor used, and each method casts them
 * to the types it needs. The key-value constructor serves getOrCreateDeviceIdTime, the no-argument
 * constructor serves getUnmodifiableMap, and the request/PendingIntent constructor serves
 * requestLocationUpdates; a method used on an instance whose slots hold other types fails with
 * ClassCastException.
 */
package app.location

import android.app.PendingIntent
import app.api.ApiDefinition
import app.completion.CompletionSource
import app.config.mapper.CrossTaskDelayConfigJsonMapper
import app.reporting.CrashReporter
import app.features.LocationFeatures
import app.time.DateTimeRepository
import app.platform.LocationClient
import app.platform.LocationRequestUpdate
import app.platform.LocationRequestWrapper
import app.platform.LocationService
import app.platform.ResultCompletionCallback
import app.platform.StatusCompletionCallback
import app.platform.UpdateRegistration
import app.remote.LocationListener
import app.storage.KeyValueRepository
import com.google.android.gms.location.LocationRequest
import java.util.Collections
import java.util.HashMap
import java.util.Random

class LocationRequestHandler: LocationListener {
    /**
     * primary holds the repository, map, PendingIntent or mapper, depending on the constructor;
     * secondary holds the paired object, or, for the no-argument constructor, the cached map
     * snapshot.
     */
    val primary: Any?
    var secondary: Any? = null

    constructor(crossTaskDelayConfigJsonMapper: CrossTaskDelayConfigJsonMapper, crashReporter: CrashReporter)
    {
        this.primary = crossTaskDelayConfigJsonMapper
        this.secondary = crashReporter
    }

    /**
     * @return the stored device id time, or a new one made of the current timestamp + "_" + 8 random characters (digits/letters)
     * for eg. 1663756082611_I50XIE78
     */
    fun getOrCreateDeviceIdTime(): String {

        (primary as KeyValueRepository).run {
            // A stored non-empty value is returned unchanged, so the id is made once per store; a
            // null or empty value causes a new one to be built and saved.
            val existingDeviceIdTime = getString("DEVICE_ID_TIME", null)

            if(!existingDeviceIdTime.isNullOrEmpty()) {
                return existingDeviceIdTime
            }

            // With a 13-digit timestamp, the underscore and 8 characters, the result is 22
            // characters long; each character is picked from the 62 digits and letters with
            // java.util.Random.
            val newDeviceIdTime = StringBuilder()
                .append(System.currentTimeMillis())
                .append("_")
                .append (
                    StringBuilder(8).run {
                        val random = Random()
                        val possibleCharsAllUp = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                        for (i in 0 until 8)
                            append(possibleCharsAllUp[random.nextInt(possibleCharsAllUp.length)])
                        this
                    }.toString()
                    )
                .toString()

            put("DEVICE_ID_TIME", newDeviceIdTime)
            return newDeviceIdTime
        }
    }

    constructor(repository: KeyValueRepository, dateTimeRepository: DateTimeRepository)
    {
        this.primary = repository
        this.secondary = dateTimeRepository
    }

    constructor()
    {
        this.primary = HashMap<Any?, Any?>()
    }

    /**
     * take a [PendingIntent] and a [LocationRequest]
     */
    constructor(
        locationRequest: LocationRequest,
        pendingIntent: PendingIntent
    ) {
        this.primary = pendingIntent
        this.secondary = locationRequest
    }

    /**
     * Synchronized so concurrent first calls build only one snapshot; the HashMap copy is made on
     * the first call, so later changes to primary do not show in the returned map.
     */
    @Synchronized
    fun getUnmodifiableMap(): Map<*, *>? {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as Map<*, *>))
        }
        return secondary as Map<*, *>?
    }

    override fun requestLocationUpdates(
        client: ApiDefinition.ApiClient,
        completion: Any?
    ) {
        // Only valid on instances built from a LocationRequest and PendingIntent; completion may
        // be null.
        val pendingIntent = primary as PendingIntent
        val locationRequest = secondary as LocationRequest
        val locationClient = client as LocationClient
        val completionSource = completion as CompletionSource?

        if (locationClient.hasFeature(LocationFeatures.LOCATION_UPDATES)) {
            (locationClient.service() as LocationService).registerLocationUpdates(
                UpdateRegistration(3, null, null, pendingIntent, null, null),
                locationRequest,
                StatusCompletionCallback(null, completionSource)
            )
        } else {
            // Clients without the LOCATION_UPDATES feature take this path: the request is rebuilt
            // from a copy through its builder, wrapped, and submitted with the PendingIntent and a
            // tag made from its hash code.
            val service = locationClient.service() as LocationService
            val builder = LocationRequest.a_2(locationRequest)
            builder.c(null)
            val request = LocationRequestWrapper.of(builder.a())
            val callback = ResultCompletionCallback(null, completionSource)
            service.submitLocationRequest(
                LocationRequestUpdate(
                    1,
                    request,
                    null,
                    null,
                    pendingIntent,
                    callback,
                    "PendingIntent@" + pendingIntent.hashCode()
                )
            )
        }
    }
}
