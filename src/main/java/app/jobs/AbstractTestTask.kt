package app.jobs

/** A measurement job that a task runs. */
abstract class AbstractTestTask {

    /** The job's type name, under which the job factory builds the job again. */
    abstract fun getTypeName(): String
}
