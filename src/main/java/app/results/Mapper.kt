package app.results

/**
 * One-way conversion: [map] makes an [O] from an [I].
 */
interface Mapper<I, O> {
    fun map(input: I): O
}
