/*
 * Sums a per-path byte measure, such as the free or total byte references, over the data
 * directory. With storage permission it also adds the primary external storage when that is not
 * emulated, plus each other /storage volume listed in /proc/mounts. The measure is passed in as a
 * function, so the same path selection serves both totals. A zero sum comes back as null, whether
 * no paths were readable or an exception stopped the sum.
 */
package device.storage

import android.os.Environment
import app.core.DeviceSdk
import app.util.LatencyResultUploadMapper
import app.permission.PermissionChecker
import java.io.File

class StorageInfo(val deviceSdk: DeviceSdk, val permissionChecker: PermissionChecker, val memoryRounding: LatencyResultUploadMapper) {

    fun sumStorageBytes(getStorageBytes: (String) -> Long): Long? {

        var sum = 0L

        try {

            sum += getStorageBytes(Environment.getDataDirectory().toString())

            if (permissionChecker.hasStoragePermission()) {

                val mounts = mutableSetOf<String>()

                val mountFile = File("/proc/mounts")

                val internalStorageMountPoint = Environment.getExternalStorageDirectory().absolutePath
                try {
                    if (mountFile.exists()) {
                        mountFile.forEachLine {
                            if (it.contains("/storage")) {

                                // The mount point is the second space-separated field: "dev
                                // /storage/sdcard1 vfat rw 0 0" gives "/storage/sdcard1".
                                val mount = it.split(" ")[1]

                                // Dropping the primary external path and emulated or self entries
                                // keeps the primary storage out of this set. Being a set, it also
                                // collapses volumes listed more than once.
                                if (mount != internalStorageMountPoint
                                    && !mount.contains("emulated")
                                    && !mount.contains("self")
                                ) {
                                    mounts.add(mount)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }


                // On API 21 and up the emulated check comes from Environment. Below that, it rests
                // on whether the primary path contains "emulated".
                sum += if (deviceSdk.isSdkAtLeast21()) {
                    if (!Environment.isExternalStorageEmulated()) {
                        getStorageBytes(Environment.getExternalStorageDirectory().absolutePath)
                    } else 0L
                } else {
                    if (!Environment.getExternalStorageDirectory().absolutePath.contains("emulated")) {
                        getStorageBytes(Environment.getExternalStorageDirectory().absolutePath)
                    } else 0L
                }

                for (mount in mounts) {
                    sum += getStorageBytes(mount)
                }
            }

        } catch (e: Exception) {
        }

        // A failure midway keeps whatever was summed before it.
        return if (sum == 0L) null else sum
    }
}
