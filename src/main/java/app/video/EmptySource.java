package app.video;

/** A text source that holds an empty, invalid URI. */
public final class EmptySource extends TextSource {
    /**
     * isValid returns false until uri is reassigned.
     */
    public EmptySource() {
        super("");
    }
}
