/*
 * Lists the task commands, each tagged with a fixed numeric id from 1 to 13 that getId returns.
 */
package app.command.base;

public enum TaskCommand {
    INITIALISE_SDK(1),
    SCHEDULE_TASK(2),
    START_MONITORING(3),
    STOP_MONITORING(4),
    INITIALISE_TASKS(5),
    RESCHEDULE_TASKS(6),
    SET_CONSENT(7),
    ENABLE_SDK(8),
    DISABLE_SDK(9),
    SET_APP_VISIBLE(10),
    POKE_SDK_AFTER_UPGRADE(11),
    SDK_TASK_CONFIG(12),
    STOP_TASK(13);

    /**
     * Always one more than the ordinal, so SCHEDULE_TASK has ordinal 1 and id 2; as it is set
     * explicitly, reordering constants does not change it.
     */
    private final int id;

    public final int getId() {
        return this.id;
    }

    TaskCommand(int id) {
        this.id = id;
    }
}
