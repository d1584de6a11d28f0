// Stand-in for a renamed library internal (a request for a default value; not served by any
// package): only the members the tree calls.
package app.defaults

/** A request for a default value. */
class DefaultRequest
