/*
 * On resolution it copies ip and host onto the controller and ignores extra; onFailed does
 * nothing, so earlier values stay.
 */
package app.video;

import app.net.HostInfoListener;

public final class SourceInfoListener implements HostInfoListener {

    public final VideoPlayerController player;

    public SourceInfoListener(final VideoPlayerController player) {
        this.player = player;
    }

    @Override
    public final void onFailed() {
    }

    @Override
    public final void onResolved(final String ip, final String host, final String extra) {
        player.ip = ip;
        player.host = host;
    }

}
