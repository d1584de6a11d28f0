package app.encoder;

/**
 * What ValueWriter and ScalarWriter return from each write, so writes can be chained.
 */
public interface EncoderContext {
}
