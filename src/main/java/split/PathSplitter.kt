/*
 * Splits text on one character and keeps empty pieces: "a//b" on '/' gives a, an empty piece, and
 * b.
 */
package split

class PathSplitter(private val separator: Char) {
    /** The pieces between separators, empty ones kept. */
    fun split(text: String): List<String> = text.split(separator)

    companion object {
        @JvmStatic
        fun on(separator: Char): PathSplitter = PathSplitter(separator)
    }
}
