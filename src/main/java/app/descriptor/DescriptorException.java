/*
 * Unchecked exception carrying a message; one constructor also keeps a ClassCastException as the
 * cause.
 */
package app.descriptor;

public final class DescriptorException extends RuntimeException {

    public DescriptorException(final String description) {
        super(description);
    }

    public DescriptorException(final ClassCastException e, final String description) {
        super(description, e);
    }

}
