/*
 * Holds one error code; equal codes make equal values.
 */
package camera

data class StateError(val code: Int)
