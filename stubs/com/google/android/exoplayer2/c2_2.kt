// Stand-in for a Firebase Remote Config success continuation placed in this package (obfuscated
// c2_2; firebase-config is in no served package; the index chose among merged lambdas, and the
// code uses 3 only): after the defaults are stored, goes on with an empty result.
package com.google.android.exoplayer2

import tasks.BackgroundTask
import tasks.PendingTasks
import tasks.TaskContinuation

class c2_2(index: Int) : TaskContinuation {
    override fun then(task: BackgroundTask?): Any? = PendingTasks.completed(null)
}
