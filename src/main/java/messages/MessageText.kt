/*
 * Puts prefix before the value's text: withPrefix(5, "n=") gives n=5, and a null value becomes the
 * text null.
 */
package messages

object MessageText {
    fun withPrefix(value: Any?, prefix: String): String = prefix + value
}
