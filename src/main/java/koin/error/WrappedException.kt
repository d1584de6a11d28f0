/*
 * Exception that keeps the given exception as its cause alongside a message.
 */
package koin.error

class WrappedException(parent: java.lang.Exception, msg: String) : Exception(msg, parent)
