// Stand-in for Firebase encoders' DataEncoder (renamed library copy): turns a value into its text form.
package encoders

fun interface DataEncoder {
    fun encode(value: Any?): String
}
