/*
 * Converts JobResult objects to and from a flat JSONObject, and also serves as a task continuation
 * and value supplier. convert writes each non-null JobResult field under a JOB_RESULT_* key, and
 * revert reads the same twelve keys back. The key strings in both methods must stay identical for
 * a round trip to keep its data. A single shared instance is exposed through the companion object.
 */
package app.util

import app.model.JobResult
import app.results.BundleConverter
import app.tasks.Continuation
import app.tasks.PlayTask as Task
import app.util.CommonUtils.Companion.getFloatIfKeyPresent
import app.util.CommonUtils.Companion.getIntIfKeyPresent
import app.util.CommonUtils.Companion.getStringIfKeyPresent
import app.util.CommonUtils.Companion.putJsonIfNotNull
import com.google.android.gms.internal.measurement.u9_2
import org.json.JSONObject

class JobResultMapper: ValueSupplier,
    BundleConverter<JSONObject, JobResult>,
    Continuation<Any?, Any?> {

    /**
     * Passes the twelve keys in constructor order, reading mean, median and success as floats,
     * min, max and nr as ints, and the rest as strings, so reordering these arguments changes
     * which field gets which value.
     */
    override fun revert(input: JSONObject): JobResult {
        return JobResult(
            getStringIfKeyPresent("JOB_RESULT_ENDPOINT_NAME", input),
            getStringIfKeyPresent("JOB_RESULT_ENDPOINT_URL", input),
            getStringIfKeyPresent("JOB_RESULT_HOSTNAME", input),
            getFloatIfKeyPresent("JOB_RESULT_MEAN", input),
            getFloatIfKeyPresent("JOB_RESULT_MEDIAN", input),
            getIntIfKeyPresent("JOB_RESULT_MIN", input),
            getIntIfKeyPresent("JOB_RESULT_MAX", input),
            getIntIfKeyPresent("JOB_RESULT_NR", input),
            getStringIfKeyPresent("JOB_RESULT_FULL", input),
            getStringIfKeyPresent("JOB_RESULT_IP", input),
            getFloatIfKeyPresent("JOB_RESULT_SUCCESS", input),
            getStringIfKeyPresent("JOB_RESULT_RESULTS", input)
        )
    }

    /**
     * Rethrows the task's exception when the task failed and carries one. A failed task without an
     * exception, and every successful task, yields null, so the task's own result is never passed
     * on.
     */
    override fun then(task: Task<Any?>): Any? {
        if (!task.isSuccessful()) {
            task.getException()?.let { throw it }
        }
        return null
    }

    /**
     * Fields that are null are left out of the object, so their keys are absent rather than
     * present with a JSON null.
     */
    override fun convert(input: JobResult): JSONObject {
        val jobResultJson = JSONObject()
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_ENDPOINT_NAME", input.endpointName)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_ENDPOINT_URL", input.endpointUrl)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_HOSTNAME", input.hostname)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_MEAN", input.mean)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_MEDIAN", input.median)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_MIN", input.min)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_MAX", input.max)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_NR", input.nr)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_FULL", input.full)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_IP", input.ip)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_SUCCESS", input.success)
        putJsonIfNotNull(jobResultJson, "JOB_RESULT_RESULTS", input.results)

        return jobResultJson
    }

    override fun get(): Any? {
        return u9_2.l.zza().f()
    }

    companion object {

        /**
         * Shared instance for callers that don't need their own mapper; the class has no fields,
         * so sharing it carries no state.
         */
        @JvmField
        val instance = JobResultMapper()

        /**
         * Only the stack trace is printed, to standard error; the message is not logged on its
         * own.
         */
        @JvmStatic
        fun logError(exception: Exception) {
            if (exception.message != null) {
                exception.message
            }
            exception.printStackTrace()
        }
    }
}
