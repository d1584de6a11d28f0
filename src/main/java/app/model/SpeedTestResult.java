package app.model;

/** One of the user's speed tests as stored: speeds in kbit/s, latency in ms, where it ran and its label. */
public final class SpeedTestResult {
    public final long id;
    public final long time;
    public final long download;
    public final long upload;
    public final long latency;
    public final double latitude;
    public final double longitude;
    public String label;

    public SpeedTestResult(long id, long time, long download, long upload, long latency,
                           double latitude, double longitude, String label) {
        this.id = id;
        this.time = time;
        this.download = download;
        this.upload = upload;
        this.latency = latency;
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
    }
}
