package app.video;

import app.config.VideoConfigItem;

/**
 * Told about each item of the video test configuration.
 */
public interface VideoConfigListener {
    void onVideoConfigItem(VideoConfigItem videoConfigItem);
}
