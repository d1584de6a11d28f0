/*
 * Describes one task record by id, type, name, execution time and run count.
 */
package app.config

data class TaskInfo(
    val id: Long,
    val type: String,
    val name: String,
    val executionTime: Long,
    val runCount: Int
) {
    fun withType(type: String): TaskInfo {
        // Gives a new instance equal to copy(type = type); the other four fields are carried over.
        return TaskInfo(this.id, type, this.name, this.executionTime, this.runCount)
    }
}
