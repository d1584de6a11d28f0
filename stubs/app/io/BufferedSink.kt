// Stand-in for the okio BufferedSink (renamed library copy under app.io): only the members the
// tree calls.
package app.io

/** A buffer in front of a sink. */
class BufferedSink(sink: Sink) : Sink
