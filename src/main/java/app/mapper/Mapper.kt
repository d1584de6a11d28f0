package app.mapper

import app.data.DataEntry

/** Reads an [O] out of an entry of the task's shared job data; [I] is the kind of value it feeds. */
interface Mapper<I, O> {
    fun mapFrom(entry: DataEntry): O
}
