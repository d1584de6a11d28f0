package app.icmp

/** Told how an ICMP test goes. */
interface IcmpTestListener {
    fun onIcmpProgress(result: IcmpTestResult)

    fun onIcmpResult(result: IcmpTestResult)
}
