package app.network

import app.result.ResultData
import app.time.DateTimeRepository

/** Remembers when results of each task were last sent to the data endpoint. */
class SentResultsRepository(private val dateTimeRepository: DateTimeRepository) {

    private val lastSentTimes = HashMap<String, Long>()

    /** Notes that [results] have just been sent. */
    fun recordSent(results: List<ResultData>) {
        val now = dateTimeRepository.currentEpochMillis()
        synchronized(lastSentTimes) { results.forEach { lastSentTimes[it.taskName] = now } }
    }

    /** When results of the task [taskName] were last sent; null when never. */
    fun lastSentTime(taskName: String): Long? = synchronized(lastSentTimes) { lastSentTimes[taskName] }
}
