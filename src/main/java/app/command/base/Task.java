/*
 * A single-method unit of work, started by calling run().
 */
package app.command.base;

public interface Task {
    void run();
}
