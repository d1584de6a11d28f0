// Stand-in for ExoPlayer's DefaultDataSourceFactory (obfuscated y3.r_2; ExoPlayer is in no served
// package): makes the data sources media is read from, HTTP(S) ones sending [userAgent].
package y3

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

class r_2(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val userAgent: String?,
    @Suppress("UNUSED_PARAMETER") transferListener: Any?
) : DataSource.Factory {
    override fun createDataSource(): DataSource = DefaultHttpDataSource.Factory().setUserAgent(userAgent).createDataSource()
}
