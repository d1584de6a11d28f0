// Stand-in for the okio timed sink (renamed library copy under app.io): only the members the
// tree calls.
package app.io

/** A sink written under a timeout. */
class TimeoutSink(timeout: SocketTimeout, sink: Sink) : Sink
