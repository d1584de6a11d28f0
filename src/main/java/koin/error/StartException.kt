/*
 * Exception type holding just the message string given at construction.
 */
package koin.error

class StartException(msg: String) : Exception(msg)
