// Stand-in for the okio timed source (renamed library copy under app.io): only the members the
// tree calls.
package app.io

/** A source read under a timeout. */
class TimeoutSource(timeout: SocketTimeout, source: Source) : Source
