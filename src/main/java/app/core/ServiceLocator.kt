package app.core

import android.app.Application
import android.content.Context
import app.data.source.SqliteDataSource
import app.network.GdprConsentStore
import app.network.KeyValueStore
import app.reporting.CrashReporter
import app.service.Toggle
import app.storage.KeyValueRepository
import app.time.DateTimeRepository
import entity.KeyValueRow
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's service locator: each dependency is created on first use and kept, so every caller
 * shares one instance. [AppContainer] is the only one.
 */
abstract class ServiceLocator {

    private var attachedApplication: Application? = null

    fun attachApplication(application: Application) {
        attachedApplication = application
    }

    fun application(): Application = attachedApplication!!

    fun context(): Context = application()

    abstract fun crashReporter(): CrashReporter

    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    fun executor(): ExecutorService = executor

    private val dateTimeRepository by lazy { DateTimeRepository() }

    fun dateTimeRepository(): DateTimeRepository = dateTimeRepository

    private val dataSource by lazy { SqliteDataSource(context(), "sdk_storage.db") }

    private val keyValueRepository: KeyValueRepository by lazy { KeyValueStore(dataSource, KeyValueRow.Table()) }

    fun keyValueRepository(): KeyValueRepository = keyValueRepository

    private val analyticsController by lazy { GdprConsentStore(keyValueRepository) }

    /** The user's consent to data collection. */
    fun analyticsController(): Toggle = analyticsController
}
