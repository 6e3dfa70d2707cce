/*
 * Wraps an array of references, each slot of which may be null.
 */
package refs

import java.lang.ref.Reference

class ReferenceArray(val array: Array<Reference<*>?>)
