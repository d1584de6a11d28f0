package app.speedtest

import app.config.Connection
import app.jobs.AbstractTestTask
import app.results.FlushConnectionInfoResult
import app.results.ResultGroup
import app.service.ConnectionRepository
import app.time.DateTimeRepository
import app.util.CommonUtils2

/**
 * Job type 23: flushes the device's connections: takes the connections that
 * [connectionRepository] saw since the last flush (those that ended and the current one) and
 * reports each as its own item of one result. A connection still open is reported again, with its
 * end, once it has ended.
 */
class ConnectionInfoJob(
    private val connectionRepository: ConnectionRepository,
    private val dateTimeRepository: DateTimeRepository,
    jobIdFactory: CommonUtils2
) : AbstractTestTask(jobIdFactory) {

    override fun getTypeName() = JobType.CONNECTION_INFO.name

    override fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        super.execute(id, taskName, dataEndpoint, isManualExecution)
        val connections = ArrayList<Connection>()
        connectionRepository.drainTo(connections)
        val now = dateTimeRepository.currentEpochMillis()
        val items = connections.map { connection ->
            FlushConnectionInfoResult(getJobId(), id, taskName, getTypeName(), dataEndpoint, now, connection)
        }
        val result = ResultGroup(getJobId(), id, taskName, getTypeName(), dataEndpoint, now, items)
        callback?.onResult(getTypeName(), result)
        finishTask(taskName, id)
        callback?.onComplete(getTypeName(), result)
    }
}
