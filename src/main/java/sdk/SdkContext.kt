/*
 * Stores the application context of whatever Context is given, in a volatile field. getContext
 * throws IllegalStateException until initialize has run.
 */
package sdk

import android.content.Context

object SdkContext {
    @Volatile
    private var context: Context? = null

    /** Called by the app at start. */
    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context = context ?: throw IllegalStateException("SdkContext.initialize was not called")
}
