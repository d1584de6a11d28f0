/*
 * Bundles the config, permission checker, executor holder and SDK check that CellInfoRepository
 * reads to build a CellInfoSource.
 */
package cellinfo

import app.config.BackgroundConfig
import app.core.DeviceSdk
import app.util.ExecutorHolder
import app.permission.PermissionChecker

class CellInfoUpdaterFactory(
    val backgroundConfig: BackgroundConfig,
    val permissionChecker: PermissionChecker,
    val executorFactory: ExecutorHolder,
    val deviceSdk: DeviceSdk
)
