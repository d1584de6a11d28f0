package app.video;

/** Marks a type that holds a {@link VideoPlayerController}. */
public interface PlayerAware {
}
