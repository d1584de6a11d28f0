/*
 * Reads phone state, and logs and signs data, through one stored value whose type depends on the
 * constructor; each method casts it to the type it needs. findDefaultPhoneState picks a
 * TelephonyManager from the first active slot. pickSubscription then chooses the subscription
 * whose state reads the same through that manager and through its own, and createPhoneState builds
 * the resulting CellInfoProvider from the ServiceLocator's parts. Separately, logEvent routes a
 * message to one LogForwarder channel, then copies a collection into a task result, and
 * hmacHeaders signs an upload body.
 */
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

class TelephonyInfoProvider: TaskContinuation {
    /**
     * Must be a ServiceLocator for the phone-state methods, a CrashReporter for hmacHeaders, a
     * Collection for then and a LogForwarder for logEvent; any other type makes that method throw
     * ClassCastException.
     */
    val value: Any?
    constructor() {
        value = ArrayDeque<Any?>()
    }

    constructor(serviceLocator: ServiceLocator) {
        this.value = serviceLocator
    }

    constructor(crashReporter: CrashReporter) {
        this.value = crashReporter
    }

    constructor(locale: Locale) {
        this.value = locale
    }

    constructor(value: Any?, kind: Int) {
        this.value = value
    }

    companion object {
        const val HMAC_ALGORITHM = "HmacSHA256"

        /** The header an upload names the API secret's id in. */
        const val HEADER_CLIENT_ID = "X-Client-Id"

        /** The header an upload carries its HMAC-SHA256 signature in. */
        const val HEADER_SIGNATURE = "X-Signature"

        /**
         * Uppercases with the default locale, then requires every UTF-8 byte to be A to Z.
         * Lowercase letters pass, while digits, spaces and non-ASCII characters fail, and an empty
         * string gives true. Example: "abc" becomes "ABC" and passes; "ab1" fails on the byte of
         * 1.
         */
        @JvmStatic
        fun isUpperAsciiLetters(s: String): Boolean {
            return s.uppercase(Locale.getDefault())
                .toByteArray().all { it in 'A'.code.toByte()..'Z'.code.toByte() }
        }
    }

    fun createPhoneState(
        simOperatorManager: TelephonyManager?,
        subscription: SimSubscriptionInfo,
        simSlotIndex: Int
    ): CellInfoProvider {
        // The network type checker is created for this subscription, and the proxy APN is read
        // from the config repository, which must be a ConfigRepository.
        return (value as ServiceLocator).let {
            CellInfoProvider(it.deviceSdk(), it.permissionChecker(),
                simOperatorManager, it.networkTypeMapper(), it.subscriptionStates(), subscription,
                it.serviceStateRepository(), it.networkTypeCheckerFactory().create(subscription),
                it.cellConfig(), simSlotIndex, (it.configRepository() as ConfigRepository).info.network.proxyApn,
                it.context().contentResolver)
        }
    }

    /**
     * Gives -1 for a missing manager or when reading the state throws SecurityException, so the
     * comparison in pickSubscription still runs without the permission, and two such managers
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

    fun pickSubscription(
        simSlotIndex: Int,
        simOperatorManager: TelephonyManager?,
        subscriptions: List<SimSubscriptionInfo>
    ): SimSubscriptionInfo {

        var preselectedSubscription: SimSubscriptionInfo? = null

        // Each subscription is read twice, once through the given manager and once through its
        // own, and the first whose two readings agree on every field below is chosen.
        for (subscription in subscriptions) {
            val observedPhoneState = createPhoneState(
                simOperatorManager, subscription, simSlotIndex
            )

            val rawPhoneState = createPhoneState(
                subscription.telephonyManager, subscription, simSlotIndex
            )

            // Without a given manager no subscription is compared, and the result is the first one
            // in the list.
            if (simOperatorManager != null) {
                val observedManager = observedPhoneState.telephonyManager
                val rawManager = rawPhoneState.telephonyManager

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
                    preselectedSubscription = subscription
                    break
                }
            }
        }

        // An empty list throws NoSuchElementException here.
        return preselectedSubscription ?: subscriptions.first()
    }

    fun findDefaultPhoneState(): CellInfoProvider {
        // Uses the manager of the first slot whose isActive answer is exactly true, so a null
        // answer counts as inactive; with no such slot, the default manager is taken.
        return (value as ServiceLocator).let { locator ->
            val preselectedSimSlotManager = locator.telephonyManagers().bySlot()
                .entries.firstOrNull { (slot, _) ->
                    locator.subscriptionStates().isActive(slot) == true
                }?.value ?: locator.telephonyManagers().defaultManager

            if (preselectedSimSlotManager != null) {
                createPhoneState(
                    preselectedSimSlotManager,
                    pickSubscription(
                        locator.simSlotIndex(), preselectedSimSlotManager, locator.telephonyPhoneStateRepositories()
                    ),
                    locator.simSlotIndex()
                )
            } else {
                // Reached when that lookup gave null. The first repository is used without any
                // matching, and an empty repository list throws NoSuchElementException.
                createPhoneState(
                    locator.telephonyManagers().defaultManager,
                    locator.telephonyPhoneStateRepositories().first(), locator.simSlotIndex()
                )
            }
        }
    }

    fun logEvent(
        level: Int,
        message: String,
        values: List<Any?>,
        isService: Boolean,
        isInternal: Boolean
    ) {
        val channels = (value as LogForwarder).registry.logChannels
        ComponentRegistry.checkInitialized(channels)
        // level is shifted by one: 1 is debug, 2 is error, 4 is info and 5 is warning. 3 and any
        // other value fall to verbose.
        val logger: LogChannel = when (level - 1) {
            0 -> channels.debugLog
            // isService takes precedence and picks the service channel. Otherwise a call that
            // is not internal uses the external channel, and an internal one uses the plain
            // channel.
            1 -> if (isService) channels.serviceErrorLog
                    else if (!isInternal) channels.externalErrorLog
                    else channels.errorLog
            3 -> channels.infoLog
            4 -> if (isService) channels.serviceWarningLog
                    else if (!isInternal) channels.externalWarningLog
                    else channels.warningLog
            else -> channels.verboseLog
        }

        // Example: level 5 with isService false and isInternal true picks warningLog, and two
        // values go to logWithTwoArgs. With no values or more than three, only the message is
        // logged and the values are dropped.
        when (values.size) {
            1 -> logger.logWithArg(values[0], message)
            2 -> logger.logWithTwoArgs(values[0], values[1], message)
            // The three-value call takes the message first, unlike the one- and two-value calls.
            3 -> logger.logWithThreeArgs(message, values[0], values[1], values[2])
            else -> logger.log(message)
        }
    }

    override fun then(task: BackgroundTask?): Any? {
        // The task is not read. The result is a new ArrayList holding value's elements, so later
        // changes to value's collection do not reach it.
        val list = ArrayList<Any?>()
        list.addAll(value as Collection<Any?>)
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
        // NO_WRAP leaves the Base64 text without line breaks, so it fits in a single header value.
        val signature = Base64.encodeToString(mac.doFinal(body.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        mapOf(HEADER_CLIENT_ID to apiSecret.id, HEADER_SIGNATURE to signature)
    } catch (e: GeneralSecurityException) {
        (value as CrashReporter).report(e, "Can't sign the results upload")
        emptyMap()
    }
}
