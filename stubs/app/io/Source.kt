// Stand-in for the okio Source (renamed library copy under app.io): only the members the
// tree calls.
package app.io

/** A stream of bytes to read. */
interface Source
