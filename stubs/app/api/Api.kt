// Stand-in for the Play-services API type (renamed library internal, not served by any package):
// only the members the tree calls.
package app.api

/** An API a client connects to. */
class Api {
    /** A connected client of an API. */
    interface Client
}
