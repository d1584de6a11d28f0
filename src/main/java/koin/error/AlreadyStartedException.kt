/*
 * Exception with a fixed message saying a Koin application already started.
 */
package koin.error

class AlreadyStartedException : Exception("A Koin Application has already been started")
