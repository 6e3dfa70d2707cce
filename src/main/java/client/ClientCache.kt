/*
 * Keeps a context and a mode; the static instance starts null and can be set freely.
 */
package client

import android.content.Context

class ClientCache(val context: Context, val mode: Int) {
    companion object {
        @JvmStatic
        var instance: ClientCache? = null
    }
}
