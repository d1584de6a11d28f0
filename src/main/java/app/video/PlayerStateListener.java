/*
 * ConnectionListener that stores the controller passed in and declares no callbacks of its own.
 */
package app.video;

import app.net.ConnectionListener;

public final class PlayerStateListener implements ConnectionListener {

    public final VideoPlayerController player;

    public PlayerStateListener(final VideoPlayerController player) {
        super();
        this.player = player;
    }

}
