package app.config.mapper

/** Turns a list of test configs into the JSON array that a Bundle keeps, and back. */
interface BundleConverter {
    fun serialize(from: Any?): Any
    fun deserialize(from: Any?): Any
}
