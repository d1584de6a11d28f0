/*
 * Writes booleans, ints, longs and objects against a FieldDescriptor, each call returning an
 * EncoderContext or throwing IOException.
 */
package app.descriptor;

import app.encoder.EncoderContext;

import java.io.IOException;

public interface ValueWriter {
    EncoderContext writeBoolean(FieldDescriptor field, boolean value) throws IOException;
    EncoderContext writeInt(FieldDescriptor field, int value) throws IOException;
    EncoderContext writeLong(FieldDescriptor field, long value) throws IOException;
    EncoderContext writeObject(FieldDescriptor field, Object value) throws IOException;
}
