/*
 * Runs each task on a pooled thread and sends failures that would otherwise be lost to the
 * CrashReporter. With zero core threads, no practical maximum and a hand-off queue, each
 * submission reuses an idle thread or starts a new one. Threads left idle for 60 seconds end.
 */
package app.core

import app.reporting.CrashReporter
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** ThreadPoolExecutor that forwards uncaught task exceptions to CrashReporter. */
internal class ReportingExecutor(
    private val reporter: CrashReporter
) : ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue()) {

    public override fun afterExecute(r: Runnable?, t: Throwable?) {
        var exception = t
        super.afterExecute(r, exception)
        // Tasks sent through submit are wrapped in a Future that stores the exception instead of
        // throwing it. In that case t is null, and get must be called to read the failure.
        if (exception == null && r is Future<*>) {
            try {
                if (r.isDone) r.get()
            } catch (e: CancellationException) {
                exception = e
            } catch (e: ExecutionException) {
                exception = e.cause
            } catch (e: InterruptedException) {
                // Restores the interrupt flag and reports nothing.
                Thread.currentThread().interrupt()
            } catch (e: Exception) {
                exception = e
            }
        }
        if (exception != null && exception !is CancellationException) {
            reporter.reportException(exception)
        }
    }
}
