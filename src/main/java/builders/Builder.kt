/*
 * A factory that returns a Product on each call to build.
 */
package builders

interface Builder {
    fun build(): Product
}
