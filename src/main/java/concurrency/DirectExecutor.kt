package concurrency

import java.util.concurrent.Executor

/** Runs each command at once on the thread that hands it over. */
class DirectExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
