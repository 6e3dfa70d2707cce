/*
 * Collects call settings in public fields. build throws NullPointerException unless runner was
 * set, while features may stay null.
 */
package calls

import callbacks.IndexedCallback
import features.Feature

class CallBuilder {
    @JvmField var features: Array<Feature>? = null
    @JvmField var runner: IndexedCallback? = null
    @JvmField var autoResolve = true
    @JvmField var methodKey = 0

    fun build(): ApiCall = ApiCall(features, runner!!, autoResolve, methodKey)

    companion object {
        @JvmStatic
        fun builder(): CallBuilder = CallBuilder()
    }
}
