package app.video;

import app.util.CommonUtils;

public final class PollingTask implements Runnable {

    public final ExoVideoPlayer owner;

    public PollingTask(final ExoVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A fresh callback replaces any earlier one before polling starts.
        owner.pollingCallback = new PollingCallback() {};
        // Reports a position update about once a second; the flag is read each pass, so clearing it
        // ends the loop.
        while (owner.polling) {
            owner.reportEvent(ExoVideoPlayer.EVENT_POSITION_UPDATE, null);
            CommonUtils.sleepQuietly(1000L);
        }
    }
}
