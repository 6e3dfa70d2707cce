package textutil

object Joiner {
    fun join(a: String, b: String): String = a + b
}
