/*
 * Writes a string or a boolean, each call returning an EncoderContext.
 */
package app.descriptor;

import app.encoder.EncoderContext;

import java.io.IOException;

public interface ScalarWriter {

    EncoderContext writeString(String str) throws IOException;

    EncoderContext writeFlag(boolean flag) throws IOException;

}
