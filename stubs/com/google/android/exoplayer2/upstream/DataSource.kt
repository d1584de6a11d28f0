// Stand-in for ExoPlayer's DataSource (ExoPlayer is in no served package): a source of bytes the
// stand-in player reads media from. open() returns the length of the data, or -1 when not known;
// read() returns the number of bytes read, or -1 at the end.
package com.google.android.exoplayer2.upstream

import java.io.IOException

interface DataSource {
    /** Makes data sources. */
    interface Factory {
        fun createDataSource(): DataSource
    }

    @Throws(IOException::class)
    fun open(dataSpec: y3.m_2): Long

    @Throws(IOException::class)
    fun read(buffer: ByteArray, offset: Int, length: Int): Int

    fun close()
}
