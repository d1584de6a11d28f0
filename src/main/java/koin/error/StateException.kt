/*
 * Minimal exception subclass whose only content is the supplied message text.
 */
package koin.error

class StateException(msg: String) : Exception(msg)
