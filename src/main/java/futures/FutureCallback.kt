/*
 * Receives either a result of type V or a throwable through onCodecError.
 */
package futures

interface FutureCallback<V> {
    fun onSuccess(result: V)

    fun onCodecError(e: Throwable)
}
