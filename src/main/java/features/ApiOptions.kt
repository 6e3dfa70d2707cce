/*
 * Options with no fields; DEFAULT is one shared instance, exposed as a static field.
 */
package features

class ApiOptions {
    companion object {
        @JvmField
        val DEFAULT = ApiOptions()
    }
}
