/*
 * A Product that keeps its name and the Options it was made with.
 */
package products

import builders.Product
import options.Options

class NamedProduct(val name: String, val options: Options) : Product
