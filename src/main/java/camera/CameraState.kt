/*
 * A public state type code with an optional error; data-class equality compares both.
 */
package camera

data class CameraState(val type: Int, val error: StateError?)
