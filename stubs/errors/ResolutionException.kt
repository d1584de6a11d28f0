// Stand-in for the Koin exception thrown when no Android context was declared (renamed library
// copy; Koin renames are not served): only the members the tree calls.
package errors

/** A definition could not be resolved; [msg] says what is missing. */
class ResolutionException(msg: String) : Exception(msg)
