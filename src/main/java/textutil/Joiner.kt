/*
 * Concatenates two strings in order, with no separator.
 */
package textutil

object Joiner {
    fun join(first: String, second: String): String = first + second
}
