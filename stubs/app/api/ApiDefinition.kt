// Stand-in for the Play-services API definition type (renamed library internal, not served by any
// package): only the members the tree calls.
package app.api

/** An API a client connects to. */
class ApiDefinition {
    /** A connected client of an API. */
    interface ApiClient
}
