/*
 * Lazily builds and caches shared dependencies for one process-wide container exposed as instance.
 * binderFactory builds a BinderFactory from the date-time repository and two mappers. It creates
 * each mapper only the first time it is needed. crashReporter builds a SentryCrashReporter from
 * the context and the secrets initialiser. All caches live in the companion object, so every
 * caller shares them.
 */
package app.core

import app.data.provider.CoreResultItemMapper
import app.data.provider.ThroughputDownloadMapper
import app.job.BinderFactory
import app.results.GenericSpeedResultMapper
import app.network.TaskStorage
import app.reporting.CrashReporter
import app.time.DateTimeRepository
import app.util.VideoResultMapper
import crashreport.SentryCrashReporter

/** Singleton service locator that lazily creates shared dependencies. */
internal class AppContainer private constructor() : ServiceLocator() {

    /**
     * Built once: later calls return the cached factory without asking for the repository or
     * mappers again.
     */
    fun binderFactory(): BinderFactory {
        if (cachedBinderFactory == null) {
            val dateTimeRepository: DateTimeRepository = dateTimeRepository()
            if (videoTestDataMapper == null) {
                videoTestDataMapper = GenericSpeedResultMapper()
            }
            val testDataMapper = videoTestDataMapper!!
            if (videoResourceMapper == null) {
                videoResourceMapper = VideoResultMapper(0)
            }
            val resourceMapper: VideoResultMapper = videoResourceMapper!!
            cachedBinderFactory = BinderFactory(dateTimeRepository, testDataMapper, resourceMapper)
        }
        return cachedBinderFactory!!
    }

    /**
     * Synchronized on the single instance, so first calls made at the same time create only one
     * reporter.
     */
    @Synchronized
    override fun crashReporter(): CrashReporter {
        if (crashReporter == null) {
            crashReporter = SentryCrashReporter(context(), apiSecretsInitializer())
        }
        return crashReporter!!
    }
    companion object {
        private var cachedBinderFactory: BinderFactory? = null
        /**
         * These three are public and mutable, so code outside this class may assign them.
         */
        var _taskInfoMapper: CoreResultItemMapper? = null
        var _jobResultTaskInfoMapper: ThroughputDownloadMapper? = null
        var _activeTasksRepository: TaskStorage? = null
        private var crashReporter: SentryCrashReporter? = null
        private var videoResourceMapper: VideoResultMapper? = null
        private var videoTestDataMapper: GenericSpeedResultMapper? = null
        val instance: AppContainer = AppContainer()
    }
}
