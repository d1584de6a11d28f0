package app.appcompat

import android.telephony.TelephonyManager
import android.util.Base64
import app.config.ApiSecret
import app.core.ServiceLocator
import app.reporting.CrashReporter
import app.util.ComponentRegistry
import app.util.LogChannel
import app.util.LogForwarder
import app.network.ConfigRepository
import cellinfo.CellInfoProvider
import cellinfo.SimSubscriptionInfo
import tasks.BackgroundTask
import tasks.TaskContinuation
import tasks.TaskResults
import java.util.ArrayDeque
import java.security.GeneralSecurityException
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The stored value's type depends on the constructor, and each method casts it to its own type.
 * Calling a method on an instance built with another type throws ClassCastException.
 */
class TelephonyInfoProvider: TaskContinuation {
    val serviceLocator: Any?
    constructor() {
        serviceLocator = ArrayDeque<Any?>()
    }

    constructor(serviceLocator: ServiceLocator) {
        this.serviceLocator = serviceLocator
    }

    constructor(crashReporter: CrashReporter) {
        this.serviceLocator = crashReporter
    }

    constructor(locale: Locale) {
        this.serviceLocator = locale
    }

    /**
     * kind is ignored.
     */
    constructor(value: Any?, kind: Int) {
        this.serviceLocator = value
    }

    companion object {
        const val HMAC_ALGORITHM = "HmacSHA256"

        /** The header an upload names the API secret's id in. */
        const val HEADER_CLIENT_ID = "X-Client-Id"

        /** The header an upload carries its HMAC-SHA256 signature in. */
        const val HEADER_SIGNATURE = "X-Signature"

        /**
         * Uppercases with the default locale, then requires every UTF-8 byte to be A–Z. "abc"
         * gives true, "ab1" gives false, and an empty string gives true. Non-ASCII characters
         * always fail.
         */
        @JvmStatic
        fun isUpperAsciiLetters(s: String): Boolean {
            return s.uppercase(Locale.getDefault())
                .toByteArray().all { it in 'A'.code.toByte()..'Z'.code.toByte() }
        }
    }

    fun createPhoneState(
        simOperatorManager: TelephonyManager?,
        telephonyPhoneStateRepository: SimSubscriptionInfo,
        simSlotIndex: Int
    ): CellInfoProvider {
        return (serviceLocator as ServiceLocator).let {
            CellInfoProvider(it.deviceSdk(), it.permissionChecker(),
                simOperatorManager, it.networkTypeMapper(), it.subscriptionStates(), telephonyPhoneStateRepository,
                it.serviceStateRepository(), it.networkTypeCheckerFactory().create(telephonyPhoneStateRepository),
                it.cellConfig(), simSlotIndex, (it.configRepository() as ConfigRepository).info.network.proxyApn,
                it.context().contentResolver)
        }
    }

    /**
     * Returns -1 both for a null manager and for a SecurityException, so two unreadable managers
     * compare equal.
     */
    private fun dataStateOf(telephonyManager: TelephonyManager?): Int {
        if (telephonyManager == null) return -1
        return try {
            telephonyManager.dataState
        } catch (e: SecurityException) {
            -1
        }
    }

    /**
     * Returns the first entry whose state seen through simOperatorManager matches its state
     * through its own manager in every compared field. Otherwise the first entry is returned, and
     * an empty list throws NoSuchElementException.
     */
    fun pickRepository(
        simSlotIndex: Int,
        simOperatorManager: TelephonyManager?,
        telephonyPhoneStateRepositories: List<SimSubscriptionInfo>
    ): SimSubscriptionInfo {

        var preselectedSimRepository: SimSubscriptionInfo? = null

        for (telephonyPhoneStateRepository in telephonyPhoneStateRepositories) {
            val observedPhoneState = createPhoneState(
                simOperatorManager, telephonyPhoneStateRepository, simSlotIndex
            )

            val rawPhoneState = createPhoneState(
                telephonyPhoneStateRepository.telephonyManager, telephonyPhoneStateRepository, simSlotIndex
            )

            // A null simOperatorManager never matches, so the first entry is returned.
            if (simOperatorManager != null) {
                val observedManager = observedPhoneState.telephonyManager
                val rawManager = rawPhoneState.telephonyManager

                // Null managers compare equal on manager fields, and dataActivity counts as 0 for
                // a null manager.
                val isPreselected = observedPhoneState.subscriptionId() == rawPhoneState.subscriptionId() &&
                        observedManager?.simCountryIso == rawManager?.simCountryIso &&
                        observedPhoneState.simSlot() == rawPhoneState.simSlot() &&
                        observedManager?.simOperatorName == rawManager?.simOperatorName &&
                        (observedManager?.dataActivity ?: 0) == (rawManager?.dataActivity ?: 0) &&
                        observedPhoneState.subscriptionType() == rawPhoneState.subscriptionType() &&
                        dataStateOf(observedManager) == dataStateOf(rawManager) &&
                        observedPhoneState.getNetworkType() == rawPhoneState.getNetworkType() &&
                        observedPhoneState.networkOperator() == rawPhoneState.networkOperator() &&
                        observedPhoneState.simOperator() == rawPhoneState.simOperator() &&
                        observedPhoneState.phoneCount() == rawPhoneState.phoneCount()

                if (isPreselected) {
                    preselectedSimRepository = telephonyPhoneStateRepository
                    break
                }
            }
        }

        return preselectedSimRepository ?: telephonyPhoneStateRepositories.first()
    }

    fun findDefaultPhoneState(): CellInfoProvider {
        // Prefers the manager of the first slot whose isActive returns true, where null counts as
        // inactive, and falls back to the default manager.
        return (serviceLocator as ServiceLocator).let { locator ->
            val preselectedSimSlotManager = locator.telephonyManagers().bySlot()
                .entries.firstOrNull { (slot, _) ->
                    locator.subscriptionStates().isActive(slot) == true
                }?.value ?: locator.telephonyManagers().defaultManager

            if (preselectedSimSlotManager != null) {
                createPhoneState(
                    preselectedSimSlotManager,
                    pickRepository(
                        locator.simSlotIndex(), preselectedSimSlotManager, locator.telephonyPhoneStateRepositories()
                    ),
                    locator.simSlotIndex()
                )
            } else {
                // With no manager at all, the first repository is used, and an empty list throws.
                createPhoneState(
                    locator.telephonyManagers().defaultManager,
                    locator.telephonyPhoneStateRepositories().first(), locator.simSlotIndex()
                )
            }
        }
    }

    fun logEvent(
        event: Int,
        message: String,
        values: List<Any?>,
        isIncomingChat: Boolean,
        isOutgoingCall: Boolean
    ) {
        val channels = (serviceLocator as LogForwarder).registry.logChannels
        ComponentRegistry.checkInitialized(channels)
        // event is shifted by one: 1 is debug, 2 is error, 4 is info and 5 is warning. 3 and any
        // other value fall to verbose.
        val logger: LogChannel = when (event - 1) {
            0 -> channels.debugLog
            // isIncomingChat takes precedence and picks the service channel. Otherwise a call that
            // is not outgoing uses the external channel, and an outgoing one uses the plain
            // channel.
            1 -> if (isIncomingChat) channels.serviceErrorLog
                    else if (!isOutgoingCall) channels.externalErrorLog
                    else channels.errorLog
            3 -> channels.infoLog
            4 -> if (isIncomingChat) channels.serviceWarningLog
                    else if (!isOutgoingCall) channels.externalWarningLog
                    else channels.warningLog
            else -> channels.verboseLog
        }

        // One to three values are passed as arguments. Zero or more than three values log only the
        // message and drop the values.
        when (values.size) {
            1 -> logger.logWithArg(values[0], message)
            2 -> logger.logWithTwoArgs(values[0], values[1], message)
            3 -> logger.logWithThreeArgs(message, values[0], values[1], values[2])
            else -> logger.log(message)
        }
    }

    /**
     * Copies into a new list so later changes to the stored collection do not show in the result.
     * This works only when a Collection was stored, such as the ArrayDeque from the no-arg
     * constructor.
     */
    override fun then(task: BackgroundTask?): Any? {
        val list = ArrayList<Any?>()
        list.addAll(serviceLocator as Collection<Any?>)
        return TaskResults.forResult(list)
    }

    /**
     * The headers that sign an upload of [body] for [apiSecret]: the secret's id and the
     * HMAC-SHA256 of the body under the secret's hmac key, in Base64. Only valid when built with a
     * CrashReporter, which a failure to sign is reported to; that gives no headers.
     */
    fun hmacHeaders(apiSecret: ApiSecret, body: String): Map<String, String> = try {
        val mac = Mac.getInstance(HMAC_ALGORITHM)
        mac.init(SecretKeySpec(apiSecret.hmac.toByteArray(Charsets.UTF_8), HMAC_ALGORITHM))
        val signature = Base64.encodeToString(mac.doFinal(body.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        mapOf(HEADER_CLIENT_ID to apiSecret.id, HEADER_SIGNATURE to signature)
    } catch (e: GeneralSecurityException) {
        (serviceLocator as CrashReporter).report(e, "Can't sign the results upload")
        emptyMap()
    }
}
