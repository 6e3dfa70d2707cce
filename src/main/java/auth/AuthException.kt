/*
 * An Exception subclass that takes only a message, never a cause.
 */
package auth

class AuthException(message: String) : Exception(message)
