package app.video;

/**
 * The playback figures of a video test: play duration and initial buffer time in seconds, the share of
 * time spent stalling, and how many times playback buffered, seeked and switched quality. -1 marks a
 * value not measured.
 */
public final class PlaybackStats {

    public double videoPlayDuration;
    public double stallingRatio;
    public double initialBufferTime;
    public long bufferingCounter;
    public long seekingCounter;
    public int qualitySwitchCounter;

    public PlaybackStats() {
        reset();
    }

    /** Back to not measured. */
    public void reset() {
        videoPlayDuration = -1D;
        stallingRatio = -1D;
        initialBufferTime = -1D;
        bufferingCounter = -1L;
        seekingCounter = -1L;
        qualitySwitchCounter = -1;
    }
}
