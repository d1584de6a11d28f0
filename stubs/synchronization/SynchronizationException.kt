// Stand-in for transport-runtime's SynchronizationException (renamed library copy): a lock or
// database that could not be had in time.
package synchronization

class SynchronizationException(message: String, cause: Throwable?) : RuntimeException(message, cause)
