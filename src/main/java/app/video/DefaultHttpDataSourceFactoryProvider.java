package app.video;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import app.util.CommonUtils2;

/**
 * Makes the HTTP data source factory the video player reads media with: the device's HTTP user
 * agent, 8 s connect and read timeouts, and redirects between http and https followed.
 */
public final class DefaultHttpDataSourceFactoryProvider {

    private static final int TIMEOUT_MS = 8_000;

    public DefaultHttpDataSourceFactoryProvider(CommonUtils2 exoPlayerVersionChecker) {
    }

    public DataSource.Factory create() {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(System.getProperty("http.agent"))
                .setConnectTimeoutMs(TIMEOUT_MS)
                .setReadTimeoutMs(TIMEOUT_MS)
                .setAllowCrossProtocolRedirects(true);
    }
}
