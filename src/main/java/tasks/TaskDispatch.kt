/*
 * Returns the very task it is given, so chaining keeps the outcome; holder and index are only
 * stored.
 */
package tasks

import app.core.DispatchHolder
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/** Step [index] of [holder]: hands the outcome on unchanged. */
class TaskDispatch(val holder: DispatchHolder, val index: Int) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = task
}
