/*
 * Completes a task with the answer of PlayServicesApp.request, using the context of the client
 * passed to run, not the stored one.
 */
package callbacks

import client.ApiClient
import com.google.android.gms.tasks.TaskCompletionSource
import playservices.PlayServicesApp

/** Runs request [index] of Play services and completes the source with its answer. */
class IndexedCallback(val client: ApiClient, private val index: Int) {
    fun run(client: ApiClient, source: TaskCompletionSource<Any?>) {
        source.setResult(PlayServicesApp.request(client.context, index))
    }
}
