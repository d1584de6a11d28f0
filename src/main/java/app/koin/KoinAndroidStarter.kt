/*
 * Builds a DiApplication, logs the init step, registers the Android context as a module and
 * returns the application.
 */
package app.koin

import android.app.Application
import android.content.Context
import app.logging.LevelLogger
import app.util.CommonUtils
import declarations.ApplicationContextDeclaration
import declarations.ContextDeclaration
import di.DiApplication
import logger.LogLevel
import kotlin.collections.listOf

object KoinAndroidStarter {
    @JvmOverloads
    @JvmStatic
    fun start(androidContext: Context): DiApplication {
        val useLevel = LogLevel.INFO
        val koinApplication = DiApplication()
        val container = koinApplication.container

        // This message goes through the container's own logger, which is replaced with a
        // LevelLogger at INFO only below.
        if (container.logger.isAt(useLevel)) {
            val logger = container.logger
            if (logger.isAt(useLevel)) {
                logger.log(
                    useLevel,
                    "[init] declare Android Context"
                )
            }
        }
        // An Application context gets its own declaration type, and any other context is declared
        // as a plain Context.
        if (androidContext is Application) {
            container.loadModules(listOf(CommonUtils.createModule(ApplicationContextDeclaration(androidContext))), true)
        } else {
            container.loadModules(listOf(CommonUtils.createModule(ContextDeclaration(androidContext))), true)
        }
        container.logger = LevelLogger(useLevel)

        return koinApplication
    }
}
