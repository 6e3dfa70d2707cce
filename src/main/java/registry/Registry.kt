/*
 * Caches one NamedProduct per name in a HashMap; options given for a name after its first request
 * are ignored.
 */
package registry

import options.Options
import products.NamedProduct

class Registry {
    private val products = HashMap<String, NamedProduct>()

    /** Made with [options] on the first request of [name]; later requests get the same object. */
    fun get(name: String, options: Options): NamedProduct = products.getOrPut(name) { NamedProduct(name, options) }
}
