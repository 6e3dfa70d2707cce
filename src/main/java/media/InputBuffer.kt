/*
 * An empty class, so a HashSet of them compares by identity.
 */
package media

class InputBuffer
