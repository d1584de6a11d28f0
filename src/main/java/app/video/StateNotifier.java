package app.video;

/** Runnable that hands a sample to the listener of a {@link BandwidthEventDispatcher.ListenerEntry}. */
public final class StateNotifier implements Runnable {

    /**
     * Fixed when the notifier is built, so the listener gets the values as they were then, even if
     * run later.
     */
    public final int position;
    public final long state;
    public final long bufferPosition;
    public final BandwidthEventDispatcher.ListenerEntry owner;

    public StateNotifier(final BandwidthEventDispatcher.ListenerEntry owner,
                  final int position,
                  final long state,
                  final long bufferPosition) {
        super();
        this.owner = owner;
        this.position = position;
        this.state = state;
        this.bufferPosition = bufferPosition;
    }

    @Override
    public final void run() {
        // The listener is read from the entry when this runs, not when it was built.
        this.owner.listener.onSample(
           this.position,
           this.state,
           this.bufferPosition);
    }

}
