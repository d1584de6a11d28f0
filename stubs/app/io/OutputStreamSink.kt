// Stand-in for the okio OutputStream sink (renamed library copy under app.io): only the members the
// tree calls.
package app.io

import java.io.OutputStream

/** Writes to an output stream under a timeout. */
class OutputStreamSink(output: OutputStream, timeout: SocketTimeout) : Sink
