package app.collector

import app.reflect.Reflector
import cellinfo.CellInfoProvider
import cellinfo.SimSubscriptionInfo
import telephony.LteReflectionCollector

/** Makes the collector of a SIM's LTE signal fields that have no public getter. */
class ReflectionCollectorFactory(val reflector: Reflector) {

    fun create(subscriptionInfo: SimSubscriptionInfo, telephony: CellInfoProvider): LteReflectionCollector =
        LteReflectionCollector(subscriptionInfo, reflector, telephony)
}
