/*
 * A memberless options type whose DEFAULT is a single static instance.
 */
package options

class Options {
    companion object {
        @JvmField
        val DEFAULT = Options()
    }
}
