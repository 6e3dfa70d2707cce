/*
 * Wraps a Context with a volatile deleted flag; once delete has run, checkNotDeleted throws
 * IllegalStateException.
 */
package appcontext

import android.content.Context

class AppHandle(val context: Context) {
    @Volatile
    private var deleted = false

    fun delete() {
        deleted = true
    }

    fun checkNotDeleted() {
        check(!deleted) { "AppHandle was deleted" }
    }
}
