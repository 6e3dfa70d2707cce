/*
 * Wraps any value, null included, in a new StateHolder.
 */
package state

object StateFactory {
    fun <T> create(value: T): StateHolder<T> = StateHolder(value)
}
