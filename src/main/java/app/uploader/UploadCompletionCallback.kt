package app.uploader

import app.throughput.UploadTestBase

/** Ends [test] when its time is up. */
class UploadCompletionCallback(val test: UploadTestBase) : Runnable {
    override fun run() {
        test.complete()
    }
}
