package playservices

import android.content.Context

/**
 * Stand-in for the Play services app, a host on the device that can't be had here: it answers
 * each request with success and no value.
 */
object PlayServicesApp {
    fun request(context: Context, index: Int): Any? = null
}
