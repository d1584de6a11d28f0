package app.video;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.d2_2;

import app.util.CommonUtils2;

/**
 * Makes the player listeners of the video tests: for the ExoPlayer-backed player the one that ends its
 * initial buffering at the first frame, for a headless player one that adds nothing to its own.
 */
public final class PlayerVideoEventListenerFactory {

    public PlayerVideoEventListenerFactory(CommonUtils2 exoPlayerVersionChecker) {
    }

    public d2_2.b_2 create(ExoVideoPlayer player) {
        return new PlayerEventHandler(player);
    }

    public Player.EventListener createEventListener() {
        return new app.player.state.PlayerEventListener();
    }
}
