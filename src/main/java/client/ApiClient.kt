/*
 * doCall ignores method and every part of call but its runner. The runner gets this client and a
 * fresh TaskCompletionSource, whose task is returned.
 */
package client

import android.content.Context
import calls.ApiCall
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import features.ApiOptions

class ApiClient(val context: Context, val options: ApiOptions) {
    val availability = Availability()

    fun doCall(method: Int, call: ApiCall): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        call.runner.run(this, source)
        return source.task
    }
}
