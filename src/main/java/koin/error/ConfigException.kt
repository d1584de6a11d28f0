/*
 * Plain exception type that carries only a caller-supplied message string.
 */
package koin.error

class ConfigException(msg: String) : Exception(msg)
