/*
 * A map of cameras keyed by any object, next to a separate lock object.
 */
package camerainternal

class CameraRegistry {
    @JvmField val lock = Any()
    @JvmField val cameras = HashMap<Any, CameraEntry>()
}
