package app.speedtest;

/** A speed test's outcome: download and upload in kbit/s, latency in ms. */
public final class SpeedResult {
    public final long download;
    public final long upload;
    public final long latency;

    public SpeedResult(long download, long upload, long latency) {
        this.download = download;
        this.upload = upload;
        this.latency = latency;
    }
}
