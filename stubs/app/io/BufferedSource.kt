// Stand-in for the okio BufferedSource (renamed library copy under app.io): only the members the
// tree calls.
package app.io

/** A buffer in front of a source. */
class BufferedSource(source: Source) : Source
