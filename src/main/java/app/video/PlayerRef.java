/*
 * PlayerAware implementation that only stores the controller given to its constructor.
 */
package app.video;

public final class PlayerRef implements PlayerAware {

    public final VideoPlayerController player;

    public PlayerRef(final VideoPlayerController player) {
        this.player = player;
    }

}
