/*
 * Appends parts to the given builder, changing it, and returns all its text, including what it
 * held before.
 */
package support

object Strings {
    fun concat(builder: StringBuilder, vararg parts: String): String {
        for (part in parts) {
            builder.append(part)
        }
        return builder.toString()
    }
}
