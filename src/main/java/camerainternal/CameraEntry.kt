/*
 * Holds one camera's InternalState, changed in place through the field.
 */
package camerainternal

class CameraEntry(@JvmField var state: InternalState)
