/*
 * Immutable record of a call's features, runner, resolve flag and method key.
 */
package calls

import callbacks.IndexedCallback
import features.Feature

class ApiCall(val features: Array<Feature>?, val runner: IndexedCallback, val autoResolve: Boolean, val methodKey: Int)
