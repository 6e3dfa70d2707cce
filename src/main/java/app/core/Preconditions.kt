package app.core

object Preconditions {
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException()
}
