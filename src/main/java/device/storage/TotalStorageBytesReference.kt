/*
 * Reports the total size in bytes of the filesystem that holds a directory path: StatFs block
 * count times block size, for StorageInfo.sumStorageBytes. Below API 18 the int getters are
 * widened to Long before multiplying. Paths that are not directories give 0.
 */
package device.storage

import android.os.StatFs
import java.io.File

class TotalStorageBytesReference(private val storageInfo: StorageInfo) : (String) -> Long {

    override fun invoke(path: String): Long {

        val stat = with(storageInfo) {
            if (File(path).isDirectory) StatFs(path) else null
        }

        if (stat != null) {
            val blockCount: Long
            val blockSize: Long
            if (storageInfo.deviceSdk.isSdkAtLeast18()) {
                blockCount = stat.blockCountLong
                blockSize = stat.blockSizeLong
            } else {
                blockCount = stat.blockCount.toLong()
                blockSize = stat.blockSize.toLong()
            }

            return (blockSize * blockCount)
        } else {
            return 0
        }
    }
}
