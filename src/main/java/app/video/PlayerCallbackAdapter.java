/*
 * Implements Callback while only storing the controller; it declares no methods of its own.
 */
package app.video;

public final class PlayerCallbackAdapter implements VideoPlayerController.Callback {

    public final VideoPlayerController player;

    public PlayerCallbackAdapter(final VideoPlayerController player) {
        this.player = player;
    }

}
