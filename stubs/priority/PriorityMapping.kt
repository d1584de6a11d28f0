// Stand-in for transport-runtime's Priority and its mapping to the stored number (renamed library copy).
package priority

enum class Priority { DEFAULT, VERY_LOW, HIGHEST }

object PriorityMapping {
    @JvmStatic
    fun toInt(priority: Priority): Int = priority.ordinal
}
