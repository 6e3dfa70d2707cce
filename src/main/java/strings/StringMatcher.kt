/*
 * Substring test: an empty part always matches, and ignoreCase folds case.
 */
package strings

object StringMatcher {
    fun matches(text: String, part: String, ignoreCase: Boolean): Boolean = text.contains(part, ignoreCase)
}
