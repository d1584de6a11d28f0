package analytics

/** The app's analytics SDK: started once, then data collection is switched by the user's consent. */
interface AnalyticsSdk {
    fun initialize()
    fun getSdkId(): String
    fun startDataCollection()
    fun stopDataCollection()
}
