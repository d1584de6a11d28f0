package app.icmp

import app.config.IcmpTestConfig
import app.util.CommonUtils2

/** What an ICMP test runs with: its [config], and the [listener] told of its outcome. */
class IcmpTestParams(val config: IcmpTestConfig, val configMapper: CommonUtils2) {
    var listener: IcmpTestListener? = null
}
