/*
 * Keeps pending input buffers in a HashSet and logs errors with their code, message and cause.
 */
package media

import android.util.Log

class Encoder {
    @JvmField val pendingTasks: MutableCollection<InputBuffer> = HashSet()

    fun handleError(code: Int, message: String?, cause: Throwable) {
        Log.e("Encoder", "Encoder error $code: $message", cause)
    }
}
