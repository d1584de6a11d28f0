/*
 * Reports the free bytes on the filesystem that holds a directory path: StatFs available blocks
 * times block size, using the long getters from API 18 and widened int getters below that. A path
 * that is not a directory gives 0. StorageInfo.sumStorageBytes uses it as its per-path measure.
 */
package device.storage

import android.os.StatFs
import java.io.File

class FreeStorageBytesReference(private val storageInfo: StorageInfo) : (String) -> Long {

    override fun invoke(path: String): Long {

        val stat = with(storageInfo) {
            if (File(path).isDirectory) StatFs(path) else null
        }

        if (stat != null) {
            val availableBlocks: Long
            val blockSize: Long
            if (storageInfo.deviceSdk.isSdkAtLeast18()) {
                availableBlocks = stat.availableBlocksLong
                blockSize = stat.blockSizeLong
            } else {
                availableBlocks = stat.availableBlocks.toLong()
                blockSize = stat.blockSize.toLong()
            }

            return (blockSize * availableBlocks)
        } else {
            return 0
        }
    }
}
