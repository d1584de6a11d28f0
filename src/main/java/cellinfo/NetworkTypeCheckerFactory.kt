/*
 * Keeps four values in fields typed Any? so that two constructors can fill them. It turns the
 * first constructor's values into a ConnectionTypeChecker for a given SIM.
 */
package cellinfo

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import app.core.DeviceSdk
import app.service.SettingsStore
import com.raltatia.sdk.common.measurements.base.NrStateRegexMatcher
import telephony.ServiceStateReader

class NetworkTypeCheckerFactory {
    /**
     * Typed Any? because the second constructor stores views here.
     */
    private val nrStateRegexMatcher: Any?
    private val configRepository: Any?
    private val deviceSdk: Any?
    private val fallbackNrStateMatcher: Any?

    internal constructor(
        nrStateRegexMatcher: NrStateRegexMatcher,
        configRepository: SettingsStore,
        deviceSdk: DeviceSdk,
        fallbackNrStateMatcher: ServiceStateReader?
    ) {
        this.nrStateRegexMatcher = nrStateRegexMatcher
        this.configRepository = configRepository
        this.deviceSdk = deviceSdk
        this.fallbackNrStateMatcher = fallbackNrStateMatcher
    }

    // Holds a card's views in the same fields.
    constructor(
        cardView: CardView?,
        imageView: AppCompatImageView?,
        imageButton: AppCompatImageButton?,
        autoCompleteTextView: AppCompatAutoCompleteTextView?
    ) {
        this.nrStateRegexMatcher = cardView
        this.configRepository = imageView
        this.deviceSdk = imageButton
        this.fallbackNrStateMatcher = autoCompleteTextView
    }

    /**
     * Casts each field back to its dependency type, so only an instance from the first constructor
     * can build a checker; one holding card views fails the casts.
     */
    fun create(phoneStateRepository: SimSubscriptionInfo): ConnectionTypeChecker {
        return ConnectionTypeChecker(
            phoneStateRepository,
            nrStateRegexMatcher as NrStateRegexMatcher,
            configRepository as SettingsStore,
            deviceSdk as DeviceSdk,
            fallbackNrStateMatcher as ServiceStateReader?
        )
    }
}
