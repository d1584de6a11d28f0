/*
 * Stores job results as rows holding a JSON body and restores them by job type. convert serialises
 * the result through jobResultMapper.revert and stamps the collection time; revert looks up the
 * JobType from the stored name and, by its ordinal, parses the JSON with jobResultMapper.convert
 * and casts it to the expected result class. Parse or cast failures inside a branch yield null
 * instead of throwing, so a bad row reads as null.
 */
package app.mapping

import app.results.BundleConverter
import app.results.JobResultMapper
import app.speedtest.JobType
import app.results.DownloadSpeedResult
import app.results.UploadSpeedResult
import app.results.VideoTestResult
import app.results.LatencyResult
import app.results.CoreResult
import app.results.VersionInfoResult
import app.results.UdpResult
import app.results.PublicIpResult
import app.results.ReflectionResult
import app.results.TracerouteProgressResult
import app.results.ThroughputDownloadResult
import app.results.ThroughputUploadResult
import app.results.ThroughputServerResponseResult
import app.results.IcmpResult
import app.results.SchedulerInfoResult
import app.results.ResultGroup
import app.results.WifiScanResultGroup
import entity.JobResultRow
import app.result.ResultData
import app.time.DateTimeRepository

/**
 * Converts between result objects and JobResultRow rows. The result body is stored as the JSON
 * produced by jobResultMapper.revert.
 */
class TaskResultMapper(
    private val dateTimeRepository: DateTimeRepository,
    private val jobResultMapper: JobResultMapper,
) : BundleConverter<JobResultRow?, ResultData?> {
    /**
     * A null input, or a result that jobResultMapper.revert turns into null, gives no row.
     */
    override fun convert(input: ResultData?): JobResultRow? {
        return input?.let {
            // timestamp keeps the time the result was produced, while timeCollected is the clock
            // reading at this call, so the two differ when a result is stored later.
            jobResultMapper.revert(it)?.let { json ->
                JobResultRow(
                    id = it.taskId,
                    timestamp = it.timeOfResult,
                    timeCollected = dateTimeRepository.currentEpochMillis(),
                    jobType = it.jobType,
                    taskName = it.taskName,
                    json = json,
                )
            }
        }
    }

    /**
     * Only the id, job type and JSON are read from the row; the timestamp and timeCollected
     * columns are not, so the restored result carries whatever times its JSON held.
     */
    override fun revert(input: JobResultRow?): ResultData? {
        if (input != null) {
            // When JobType.fromName returns null, control falls through to the final return null.
            val jobType = JobType.fromName(input.jobType)
            if (jobType != null) {
                val id = input.id
                val json = input.json
                // Dispatch on the JobType ordinal; types without a result class map to null
                return when (jobType.ordinal) {
                    // Branches key on JobType ordinals, so they depend on the declaration order
                    // of JobType; inserting or reordering constants shifts every mapping. Each
                    // result is rebuilt with copy so taskId is the entity id, not whatever the
                    // JSON held.
                    3 -> try {
                        (jobResultMapper.convert(json) as DownloadSpeedResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        // A JSON body that fails to parse, or that parses to another result class,
                        // throws inside the try, is caught and gives null.
                        null
                    }
                    4 -> try {
                        (jobResultMapper.convert(json) as UploadSpeedResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    // Ordinals 17 and 18 share this branch and both restore a VideoTestResult from
                    // the JSON.
                    17, 18 -> try {
                        (jobResultMapper.convert(json) as VideoTestResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    5 -> try {
                        (jobResultMapper.convert(json) as LatencyResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    1 -> try {
                        (jobResultMapper.convert(json) as CoreResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    2 -> try {
                        (jobResultMapper.convert(json) as VersionInfoResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    // Every branch follows the same try, cast and copy pattern; a new result type
                    // needs its own branch keyed on its current ordinal.
                    12 -> try {
                        (jobResultMapper.convert(json) as UdpResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    19 -> try {
                        (jobResultMapper.convert(json) as PublicIpResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    20 -> try {
                        (jobResultMapper.convert(json) as ReflectionResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    21 -> try {
                        (jobResultMapper.convert(json) as TracerouteProgressResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    // Example: a row whose type name resolves to ordinal 13 and whose body is a
                    // ThroughputDownloadResult comes back as that result; if its body held an
                    // IcmpResult instead, the cast throws and the caller gets null.
                    13 -> try {
                        (jobResultMapper.convert(json) as ThroughputDownloadResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    14 -> try {
                        (jobResultMapper.convert(json) as ThroughputUploadResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    15 -> try {
                        (jobResultMapper.convert(json) as ThroughputServerResponseResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    16 -> try {
                        (jobResultMapper.convert(json) as IcmpResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    25 -> try {
                        (jobResultMapper.convert(json) as SchedulerInfoResult?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    26 -> try {
                        (jobResultMapper.convert(json) as ResultGroup?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    27 -> try {
                        (jobResultMapper.convert(json) as WifiScanResultGroup?)?.copy(taskId = id)
                    } catch (e: Exception) {
                        null
                    }
                    // These ordinals have no result class and give null without parsing the JSON.
                    // With them, ordinals 0 through 27 are all covered, so the else branch throws
                    // only for a JobType with more than 28 constants, and that throw is outside
                    // any try and reaches the caller.
                    0, 6, 7, 8, 9, 10, 11, 22, 23, 24 -> null
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        // Reached for a null row as well.
        return null
    }
}
