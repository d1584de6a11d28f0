package app.results

/**
 * Two-way conversion: [convert] makes an [A] from a [B], and [revert] makes the [B] back from an [A].
 */
interface BundleConverter<A, B> {
    fun convert(input: B): A
    fun revert(input: A): B
}
