package app.util

/** What an ExecutorHolder is made with when it holds no executors of its own. */
class Holder
