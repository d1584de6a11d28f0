package app.video;

import com.google.android.exoplayer2.video.VideoListener;

import java.io.Serializable;

/** Callback for when a video size is changed. */
public final class VideoSizeListener implements Serializable, VideoListener {

}
