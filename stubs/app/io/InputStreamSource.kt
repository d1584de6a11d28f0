// Stand-in for the okio InputStream source (renamed library copy under app.io): only the members the
// tree calls.
package app.io

import java.io.InputStream

/** Reads from an input stream under a timeout. */
class InputStreamSource(input: InputStream, timeout: SocketTimeout) : Source
