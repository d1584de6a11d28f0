/*
 * Pairs a target, the DirectExecutor or Holder passed in, with an executor that only the first
 * constructor sets, otherwise null.
 */
package app.util

import concurrency.DirectExecutor
import java.util.concurrent.Executor

class ExecutorHolder {
    @JvmField
    val target: Any

    constructor(executor: Executor, directExecutor: DirectExecutor) {
        this.executor = executor
        target = directExecutor
    }

    constructor(holder: Holder) {
        target = holder
    }

    @JvmField
    var executor: Any? = null
}
