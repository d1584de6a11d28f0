// Stand-in for the okio Sink (renamed library copy under app.io): only the members the
// tree calls.
package app.io

/** A stream of bytes to write. */
interface Sink
