// Stand-in for the Play-services measurement log forwarder (renamed library internal, not served
// by any package): only the members the tree calls.
package app.util

/** Forwards log events to the channels of its [registry]. */
class LogForwarder(val registry: ComponentRegistry)
