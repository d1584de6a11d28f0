/*
 * Checks that the player has a URL and a connected network; if so, it notifies the listener,
 * records GETTING_INFORMATION and fetches video and server information, either on a helper thread
 * bounded by informationTimeoutMillis or inline. After that step, it copies seven measurements
 * from the player into result and passes it to publishResult with the callback.
 */
package app.video;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.permission.PermissionChecker;
import network.ConnectivityRepository;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A runnable which fetches information about the video and sends the final
 * result back to the controller.
 */
public final class InfoFetchTask implements Runnable {

    public final VideoMeasurementInfo result;
    public final VideoPlayerController.Callback callback;
    public final VideoPlayerController player;

    public InfoFetchTask(
            final VideoMeasurementInfo result,
            final PlayerCallbackAdapter callback,
            final VideoPlayerController player) {
        super();
        this.player = player;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Obtain information about the video, if a network is connected.
        final String url = player.videoUrl;
        // A null or empty URL skips straight to filling in and publishing the result.
        if (!TextUtils.isEmpty(url)) {
            final ConnectivityRepository connectivityRepository = player.connectivityRepository;
            final PermissionChecker permissionChecker = connectivityRepository.permissionChecker;
            final boolean connected;
            // Yields true only if the permission is held, the repository's connectivity manager is
            // non-null and the active network reports isConnected(); any missing piece gives
            // false.
            if (permissionChecker.hasNetworkStatePermission()) {
                final ConnectivityManager connectivityManager;
                final NetworkInfo activeNetworkInfo;
                if (permissionChecker.hasNetworkStatePermission()
                        && (connectivityManager = connectivityRepository.connectivityManager) != null) {
                    activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                } else {
                    activeNetworkInfo = null;
                }
                connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            } else {
                connected = false;
            }
            if (connected) {
                final VideoMeasurementListener listener = player.listener;
                if (listener != null)
                    listener.onGettingInformation();
                player.addEvent("GETTING_INFORMATION", null);
                // Zero or negative runs both fetches on this thread with no limit. With a limit of
                // 5000 ms and an 8000 ms fetch, get() stops waiting at 5000, the task is cancelled
                // and the timeout event is recorded.
                if (player.informationTimeoutMillis > 0L) {
                    final ExecutorService service = Executors.newSingleThreadExecutor();
                    final Future<?> future = service.submit(
                        player.new InformationTask(url));
                    try {
                        future.get(player.informationTimeoutMillis, TimeUnit.MILLISECONDS);
                    }
                    catch (final TimeoutException e) {
                        // Interrupts the worker if it is still running; the fetch stops only if it
                        // responds to interruption.
                        future.cancel(true);
                        player.addEvent("TIMEOUT_GETTING_VIDEO_INFORMATION", null);
                    }
                    catch (final ExecutionException | InterruptedException e) {
                        Thread.currentThread().getName();
                    }
                    finally {
                        // Runs on each outcome, so the worker thread is shut down after success,
                        // timeout or failure.
                        service.shutdownNow();
                    }
                }
                else {
                    player.fetchVideoInformation(player.videoUrl);
                    player.fetchServerInformation(player.videoUrl);
                }
            }
        }
        // Record and publish the final result.
        result.initialBufferTime = player.initialBufferTime;
        result.videoPlayDuration = player.videoPlayDuration;
        result.videoResolution = player.videoResolution;
        result.stallingRatio = player.stallingRatio;
        result.videoCode = player.videoCode;
        result.videoCodeProfile = player.videoCodeProfile;
        result.videoCodeLevel = player.videoCodeLevel;
        // Reached after the no-URL, no-network, timed-out and completed paths alike.
        VideoPlayerController.publishResult(callback, result);
    }

}
