/*
 * onTaskFailed only writes a warning, tagged ServiceHelper, that names the context's package.
 */
package common

import android.content.Context
import android.util.Log

class ServiceHelper {
    companion object {
        @JvmStatic
        fun onTaskFailed(context: Context) {
            Log.w("ServiceHelper", "Task failed for " + context.packageName)
        }
    }
}
